package com.dalterix.init;

import android.util.Log;

import timber.log.Timber;

/** Release logging: only warnings and errors, to the system log. */
public class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority >= Log.WARN) {
            Log.println(priority, tag == null ? "SmartSkill" : tag, message);
        }
    }
}

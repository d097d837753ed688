/*
 * Keeps a process-wide count of activities between onActivityStarted and onActivityStopped, and
 * the app counts as foreground while that count is above zero. initialize should run once with the
 * Application before any activity starts, since it resets the count and registers the listener
 * that keeps it.
 */
package com.smartskill.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts the started activities, to tell whether the app is in the foreground. */
public class AppUsageTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so isAppInForeground needs no instance; when one activity opens another, the new one
     * starts before the old one stops, so the count stays above zero.
     */
    private static int startedActivities;

    public static void initialize(Application application) {
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new AppUsageTracker());
    }

    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

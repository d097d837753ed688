/*
 * Small UI helpers: toasts built from text or from a resource id, and a font scale override on a
 * context's resources.
 */
package com.dalterix.smartskill.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

public class Utility {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(Context context, int messageId, int duration) {
        Toast.makeText(context, messageId, duration).show();
    }

    @SuppressWarnings("deprecation")
    public static void adjustFontScale(Context context, float scale) {
        // The update runs only when the scale differs, for example 1.0 to 1.15. An equal scale
        // leaves the resources untouched.
        Configuration config = context.getResources().getConfiguration();
        if (config.fontScale != scale) {
            config.fontScale = scale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}

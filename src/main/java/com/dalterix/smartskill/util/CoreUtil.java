/*
 * Looks up a string resource in a chosen language without changing the configuration of the
 * context it is given.
 */
package com.dalterix.smartskill.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class CoreUtil {
    /** The string in the given language, whatever the context's own. */
    public static String getStringByLocal(Context context, int resId, String languageCode) {
        // This is a copy, so setLocale leaves alone the configuration that the context's resources
        // hold.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(languageCode));
        return context.createConfigurationContext(config).getString(resId);
    }
}

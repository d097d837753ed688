package com.dalterix.smartskill.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.smartskill.data.SmartSkillSharedPreferencesNew;

import java.util.Locale;

/** Applies the saved language to a context. Reads the preferences itself, so it works before Koin starts. */
public class LocaleManager {

    public static Context setLocale(Context context) {
        String language = new SmartSkillSharedPreferencesNew(context).getCurrentLanguage();
        return TextUtils.isEmpty(language) ? context : updateResources(context, language);
    }

    public static Context setNewLocale(Context context, int idLanguage, String shortName) {
        new SmartSkillSharedPreferencesNew(context).setCurrentLanguage(idLanguage, shortName);
        // Not the activity's own resources: they are shared with every context of that configuration.
        return updateResources(context.getApplicationContext(), shortName);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}

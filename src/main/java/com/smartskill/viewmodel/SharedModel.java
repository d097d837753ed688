/*
 * Reads the current and default language short names from preferences on each call, so it returns
 * whatever values login stored most recently.
 */
package com.smartskill.viewmodel;

import com.smartskill.data.SmartSkillSharedPreferencesNew;

/** The languages in use, as short names ("en", "hi", …). */
public class SharedModel {
    private final SmartSkillSharedPreferencesNew prefs;

    public SharedModel(SmartSkillSharedPreferencesNew prefs) {
        this.prefs = prefs;
    }

    public String getCurrentLanguage() {
        return prefs.getCurrentLanguage();
    }

    public String getDefaultLanguage() {
        return prefs.getDefaultLanguage();
    }
}

/*
 * Immutable language id and short-name pair; it is Serializable, so it can travel in an Intent
 * extra or a Bundle.
 */
package com.smartskill.viewmodel.pojo;

import java.io.Serializable;

public class LanguageViewPoJo implements Serializable {
    private final int idLanguage;
    private final String shortName;

    public LanguageViewPoJo(int idLanguage, String shortName) {
        this.idLanguage = idLanguage;
        this.shortName = shortName;
    }

    public int getIdLanguage() {
        return idLanguage;
    }

    public String getShortName() {
        return shortName;
    }
}

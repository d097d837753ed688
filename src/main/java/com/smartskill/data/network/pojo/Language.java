/*
 * One entry of the server's language list, filled by Gson from snake_case keys;
 * OtpVerifyActivityViewModel reads its id, short name and default flag to store the user's
 * languages.
 */
package com.smartskill.data.network.pojo;

import com.google.gson.annotations.SerializedName;

public class Language {
    @SerializedName("id_language")
    private int idLanguage;
    @SerializedName("short_name")
    private String shortName;
    private String name;
    @SerializedName("is_default")
    private int isDefault;

    public int getIdLanguage() {
        return idLanguage;
    }

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }

    /** 1 for the default language, else 0. */
    public int isDefault() {
        return isDefault;
    }
}

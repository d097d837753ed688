/*
 * Holds one server reply as Gson fills it: snake_case JSON keys map through SerializedName, and
 * each operation fills only the fields it uses, so the rest stay null or false.
 */
package com.smartskill.data.network.pojo;

import com.google.gson.annotations.SerializedName;
import com.smartskill.common.pojo.CountryCode;

import java.util.List;

/** The server's answer to every operation; success false carries a title and a message. */
public class ApiResponse {
    public boolean success;
    public String title;
    public String message;
    public List<CountryCode> countries;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("user_id")
    public String userId;
    public String name;
    public String email;
    public String mobile;
    @SerializedName("is_new_user")
    public boolean isNewUser;
    public boolean registered;
    public List<MetaItem> courses;
    /**
     * Private, unlike the other fields, so callers read it through getLanguageList; it stays null
     * when the reply has no languages key.
     */
    private List<Language> languages;

    public List<Language> getLanguageList() {
        return languages;
    }
}

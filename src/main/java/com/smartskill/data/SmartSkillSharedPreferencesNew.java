/*
 * Reads and writes the SDK's settings and session values in one private SharedPreferences file,
 * with a getter or setter per key. Every setter goes through put, which picks the typed write from
 * the value's runtime type and applies it asynchronously. String getters go through get, which
 * returns an empty string for a missing key, while boolean and number getters carry their own
 * default per key.
 */
package com.smartskill.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings and session. It needs only a context, so it can be read before Koin
 * starts (LocaleManager does).
 */
public class SmartSkillSharedPreferencesNew {
    /**
     * Every instance opens the same named file, so separate instances see each other's writes.
     */
    private final SharedPreferences prefs;

    public SmartSkillSharedPreferencesNew(Context context) {
        prefs = context.getSharedPreferences("smartskill_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The runtime type decides the write: Boolean, Integer and Long get their typed put, and
     * anything else is cast to String. A null therefore lands in putString, and a Float or any
     * other type fails the cast. Each call applies its own edit, which updates memory at once and
     * writes the file in the background.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /**
     * A missing key reads as an empty string, so callers cannot tell an unset value from one
     * stored empty.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Removes every key in the file, session and settings alike. Afterwards each getter returns
     * its default, so isAppFirstOpen is true again.
     */
    public void clearPreferences() {
        prefs.edit().clear().apply();
    }

    public void setTTSButtonClickedStatus(boolean clicked) {
        put("tts_clicked", clicked);
    }

    public void setBlockVideoSubmission(boolean block) {
        put("block_video_submission", block);
    }

    public boolean shouldBlockVideoSubmission() {
        return prefs.getBoolean("block_video_submission", false);
    }

    public void setVideoUploadData(String data) {
        put("video_upload_data", data);
    }

    public String getVideoUploadData() {
        return get("video_upload_data");
    }

    public void setOtpVerified(boolean verified) {
        put("otp_verified", verified);
    }

    public void setLoggedIn(boolean loggedIn) {
        put("logged_in", loggedIn);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setUserName(String name) {
        put("user_name", name);
    }

    public String getUserName() {
        return get("user_name");
    }

    public void setUserMobile(String mobile) {
        put("user_mobile", mobile);
    }

    public String getUserMobile() {
        return get("user_mobile");
    }

    public void setUserEmail(String email) {
        put("user_email", email);
    }

    public String getUserEmail() {
        return get("user_email");
    }

    public void setEmailRegistered(boolean registered) {
        put("email_registered", registered);
    }

    public boolean isEmailRegistered() {
        return prefs.getBoolean("email_registered", false);
    }

    public void setAccessToken(String token) {
        put("access_token", token);
    }

    public String getAccessToken() {
        return get("access_token");
    }

    public void setRefreshToken(String token) {
        put("refresh_token", token);
    }

    public String getRefreshToken() {
        return get("refresh_token");
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    public void setLastAppOpenTimestamp(long timestamp) {
        put("last_app_open", timestamp);
    }

    /**
     * Two separate puts, so the id and the short name are written as two edits, not one.
     */
    public void setCurrentLanguage(int idLanguage, String shortName) {
        put("language_id", idLanguage);
        put("language", shortName);
    }

    /**
     * 0 until a language has been set.
     */
    public int getCurrentLanguageId() {
        return prefs.getInt("language_id", 0);
    }

    /** The short name of the language in use; empty until one is chosen. */
    public String getCurrentLanguage() {
        return get("language");
    }

    public void setDefaultLanguage(String shortName) {
        put("default_language", shortName);
    }

    public String getDefaultLanguage() {
        return get("default_language");
    }

    /**
     * Stores the current time as epoch milliseconds, written as a Long.
     */
    public void setLastInitDate() {
        put("last_init_date", System.currentTimeMillis());
    }

    /** -1 until setPluginData has succeeded once. */
    public Long getLastInitDate() {
        // Read as a long and boxed; it is never null, because a missing key yields the default.
        return prefs.getLong("last_init_date", -1L);
    }

    /**
     * 0 until setAppVersion has stored a version code.
     */
    public int getAppVersion() {
        return prefs.getInt("app_version", 0);
    }

    public void setAppVersion(int versionCode) {
        put("app_version", versionCode);
    }

    public void setFcm(String token) {
        put("fcm", token);
    }

    public String getFcm() {
        return get("fcm");
    }

    public void setFcmUploadedToServer(boolean uploaded) {
        put("fcm_uploaded", uploaded);
    }

    public boolean isFcmUploadedToServer() {
        return prefs.getBoolean("fcm_uploaded", false);
    }

    public boolean isJobScheduled() {
        return prefs.getBoolean("job_scheduled", false);
    }

    public void setJobScheduled(boolean scheduled) {
        put("job_scheduled", scheduled);
    }

    /**
     * Defaults to true, unlike the other flags, so a fresh install counts as a first open until
     * setAppFirstOpen(false).
     */
    public boolean isAppFirstOpen() {
        return prefs.getBoolean("app_first_open", true);
    }

    public void setAppFirstOpen(boolean firstOpen) {
        put("app_first_open", firstOpen);
    }

    public boolean isIntroSlidesShown() {
        return prefs.getBoolean("intro_slides_shown", false);
    }

    public void setIntroSlidesShown(boolean shown) {
        put("intro_slides_shown", shown);
    }

    /**
     * Also defaults to true: in-app notifications stay on until turned off.
     */
    public boolean isInAppNotificationEnabled() {
        return prefs.getBoolean("in_app_notification", true);
    }

    public void setInAppNotificationEnabled(boolean enabled) {
        put("in_app_notification", enabled);
    }
}

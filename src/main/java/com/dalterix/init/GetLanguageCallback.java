package com.dalterix.init;

/**
 * The outcome of SmartSkill.setPluginData.
 */
public interface GetLanguageCallback {
    void onSuccess();

    void onInvalidLanguage();

    void onFailure(String message);
}

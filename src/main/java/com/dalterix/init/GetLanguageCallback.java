/*
 * Reports one of three outcomes: success, invalid language, or failure with a message.
 */
package com.dalterix.init;

public interface GetLanguageCallback {
    void onSuccess();

    void onInvalidLanguage();

    void onFailure(String message);
}

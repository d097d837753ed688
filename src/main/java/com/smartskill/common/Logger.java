/*
 * Writes Firebase error messages to the Timber error log.
 */
package com.smartskill.common;

import timber.log.Timber;

public class Logger {
    public static void logFirebaseError(String message) {
        Timber.e("Firebase error: %s", message);
    }
}

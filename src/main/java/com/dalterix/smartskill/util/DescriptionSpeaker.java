/*
 * Keeps one shared TextToSpeech engine for reading text aloud. getsInstance creates it lazily, and
 * release shuts it down and drops it, so the next getsInstance builds a new engine.
 */
package com.dalterix.smartskill.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class DescriptionSpeaker {
    private static DescriptionSpeaker sInstance;
    private final TextToSpeech textToSpeech;

    private DescriptionSpeaker(Context context) {
        // The application context keeps the singleton from holding an activity; the init status is
        // ignored, so nothing waits for the engine to finish starting.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> { });
    }

    public static synchronized DescriptionSpeaker getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DescriptionSpeaker(context);
        }
        return sInstance;
    }

    public void speak(String text) {
        // The language follows the current default locale on every call, so a change made through
        // Locale.setDefault is picked up; QUEUE_FLUSH cuts off whatever is still being spoken.
        textToSpeech.setLanguage(Locale.getDefault());
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "description");
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.textToSpeech.shutdown();
            sInstance = null;
        }
    }
}

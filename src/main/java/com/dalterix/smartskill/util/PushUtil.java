package com.dalterix.smartskill.util;

import com.dalterix.smartskill.BuildConfig;
import com.google.firebase.messaging.FirebaseMessaging;
import com.smartskill.data.SmartSkillSharedPreferencesNew;

import org.koin.java.standalone.KoinJavaComponent;

public class PushUtil {
    /** A logged-in user gets the SDK's topic and the topic of this app version. */
    public static void initialize() {
        if (BuildConfig.SK_PUSH_NOTIFICATION_ENABLED && KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class).isLoggedIn()) {
            FirebaseMessaging.getInstance().subscribeToTopic(BuildConfig.SK_GCM_TOPIC);
            FirebaseMessaging.getInstance().subscribeToTopic(BuildConfig.SK_GCM_TOPIC + "_" + com.dalterix.init.BuildConfig.VERSION_CODE);
        }
    }
}

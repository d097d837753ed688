/*
 * Bridges Firebase Cloud Messaging and the app. initialize sets up PushUtil and, when the user is
 * logged in but the FCM token is not yet marked as uploaded, asks SmartSkillBase to upload it. The
 * remaining helpers drop a per-version topic, check a message's source, and turn a message's data
 * map into a shown notification.
 */
package com.dalterix.init;

import android.content.Context;
import android.content.Intent;

import com.dalterix.smartskill.BuildConfig;
import com.dalterix.smartskill.activity.HomeActivity;
import com.dalterix.smartskill.notification.NotificationUtil;
import com.dalterix.smartskill.util.PushUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.viewmodel.AppUsageTracker;

import java.util.Map;

import org.koin.java.standalone.KoinJavaComponent;

class PushNotification {

    static void initialize() {
        PushUtil.initialize();
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        if (prefs.isLoggedIn() && !prefs.isFcmUploadedToServer()) {
            SmartSkillBase.uploadFcmToken();
        }
    }

    static void unsubscribeAppVersion(int versionCode) {
        // The topic is the build's SK_GCM_TOPIC, an underscore and the version code, so version 42
        // gives SK_GCM_TOPIC's value followed by _42.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(BuildConfig.SK_GCM_TOPIC + "_" + versionCode);
    }

    static boolean isSmartSkillNotification(RemoteMessage remoteMessage) {
        // Calling equals on the literal makes a missing source key give false instead of throwing.
        return "smartskill".equals(remoteMessage.getData().get("source"));
    }

    /** The tap opens HomeActivity with the extras it routes on. */
    static void handleFcmNotification(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from_notification", true);
        intent.putExtra("title", data.get("title"));
        intent.putExtra("is_app_in_foreground", AppUsageTracker.isAppInForeground());
        intent.putExtra("action_target", data.get("action_target"));
        intent.putExtra("extra_data", data.get("extra_data"));
        // Each id is optional, but a present one must parse as a decimal int, or parseInt throws
        // and no notification is shown.
        for (String key : new String[]{"course_id", "topic_id", "sub_topic_id"}) {
            if (data.get(key) != null) {
                intent.putExtra(key, Integer.parseInt(data.get(key)));
            }
        }
        NotificationUtil.showNotification(context, NotificationUtil.FCM_NOTIFICATION, data.get("title"), data.get("message"), intent);
    }
}

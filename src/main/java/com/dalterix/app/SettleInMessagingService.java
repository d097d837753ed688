/*
 * Forwards Firebase Cloud Messaging callbacks to SmartSkill: every received message goes to
 * handleFcmNotification with this service as context, and every new token goes to saveFcmToken.
 */
package com.dalterix.app;

import com.dalterix.init.SmartSkill;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SettleInMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SmartSkill.handleFcmNotification(this, remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        SmartSkill.saveFcmToken(token);
    }
}

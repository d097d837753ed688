/*
 * Posts a tappable notification on one shared channel, under the id the caller gives.
 */
package com.dalterix.smartskill.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalterix.smartskill.R;

/** The notifications of push messages (FCM_NOTIFICATION) and of the daily job (BOTD_NOTIFICATION). */
public class NotificationUtil {
    /**
     * Each id serves as both the notification id and the pending intent's request code, so the two
     * kinds never replace each other.
     */
    public static final int FCM_NOTIFICATION = 9993;
    public static final int BOTD_NOTIFICATION = 9994;
    private static final String CHANNEL_ID = "smartskill";

    public static void showNotification(Context context, int id, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8. Creating an existing channel again keeps the user's
        // settings for it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.sk_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed when the context is not an activity, as with the daily job. The
        // caller's intent is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT copies this intent's extras into any pending intent already held for the
        // same id, so a tap opens the latest content.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.sk_ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}

/*
 * Schedules a daily periodic job, tagged with InAppNotificationJobService.TAG, each time the
 * receiver gets a broadcast.
 */
package com.dalterix.smartskill.sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalterix.smartskill.notification.InAppNotificationJobService;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/** Woken by the midnight alarm that SmartSkill.init sets: schedules the daily job. */
public class DailySyncJobReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // setUpdateCurrent(true) makes the new request replace any pending job with the same tag,
        // so repeated broadcasts leave one periodic job rather than several.
        new JobRequest.Builder(InAppNotificationJobService.TAG)
                .setPeriodic(TimeUnit.DAYS.toMillis(1))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}

/*
 * Run by the android-job library. It checks two flags in prefs, then compares the content
 * database's subtopics against the user's completed ids and posts a notification for the first one
 * missing. Tapping it opens home with extras naming the subtopic, its topic and its course.
 */
package com.dalterix.smartskill.notification;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.HomeActivity;
import com.evernote.android.job.Job;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.viewmodel.AppUsageTracker;
import com.smartskill.viewmodel.pojo.SubTopic;

import java.util.Set;

import org.koin.java.standalone.KoinJavaComponent;

/**
 * The daily job: with the in-app notification on, a logged-in user is shown one subtopic not yet
 * completed (the BOTD notification).
 */
public class InAppNotificationJobService extends Job {
    public static final String TAG = "smartskill_daily_job";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        if (!prefs.isInAppNotificationEnabled() || !prefs.isLoggedIn()) {
            // Skipping counts as success, so the job is not retried.
            return Result.SUCCESS;
        }
        Set<Long> completedIds = KoinJavaComponent.get(UserSpecificDbHandler.class).getCompletedSubTopicIds();
        // The order is whatever getSubTopics returns; the first subtopic not in the completed set
        // wins.
        for (SubTopic subTopic : KoinJavaComponent.get(ContentDbHandler.class).getSubTopics()) {
            if (!completedIds.contains(subTopic.getId())) {
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.putExtra("from_notification", true);
                intent.putExtra("notification_type", NotificationUtil.BOTD_NOTIFICATION);
                intent.putExtra("sub_topic_name", subTopic.getName());
                // Taken when the job runs, not when the notification is tapped.
                intent.putExtra("is_app_in_foreground", AppUsageTracker.isAppInForeground());
                intent.putExtra("action_target", "sub_topic");
                intent.putExtra("course_id", subTopic.getCourseId());
                intent.putExtra("topic_id", subTopic.getTopicId());
                intent.putExtra("sub_topic_id", (int) subTopic.getId());
                // The id is fixed, so each run's notification replaces the one before.
                NotificationUtil.showNotification(getContext(), NotificationUtil.BOTD_NOTIFICATION,
                        getContext().getString(R.string.sk_botd_title), subTopic.getName(), intent);
                // At most one notification per run. If every subtopic is completed, none is shown.
                break;
            }
        }
        return Result.SUCCESS;
    }
}

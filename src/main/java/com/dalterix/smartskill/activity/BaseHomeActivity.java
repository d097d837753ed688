/*
 * Shared base for home screens. onCreate first acts on launch extras left by a notification, then
 * makes sure an FCM token reaches the server through the view model, and finally starts the view
 * model. Notification handling logs analytics events and then uses the "action_target" extra to
 * open a course, topic, subtopic, help, survey or video screen. For the skills, leaderboard and
 * profile targets it calls abstract methods that each subclass implements.
 */
package com.dalterix.smartskill.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.fragments.SurveyDialog;
import com.dalterix.smartskill.notification.NotificationUtil;
import com.dalterix.smartskill.sync.activity.BaseSyncActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.smartskill.viewmodel.HomeActivityViewModel;
import com.smartskill.viewmodel.pojo.FeedbackFormPojo;

import kotlin.Lazy;

public abstract class BaseHomeActivity extends BaseSyncActivity {
  /**
   * Koin resolves the view model lazily, so it is created on the first getValue call in onCreate
   * rather than when the activity is constructed.
   */
  protected Lazy<HomeActivityViewModel> viewModel =
      KoinViewModelHelper.injectViewModel(HomeActivityViewModel.class, this);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    redirectNotificationIfAny();

    // get the sharedpref stored fcm token and upload to the server
    if (!TextUtils.isEmpty(viewModel.getValue().getSharedPrefFcm())) {
      // A non-empty stored token is re-sent as is. Only an empty or missing one triggers the
      // asynchronous Firebase lookup below.
      viewModel.getValue().uploadFcm(viewModel.getValue().getSharedPrefFcm());
    } else {
      // The upload happens only in the success listener, so if the lookup fails, no token is sent.
      FirebaseInstanceId.getInstance()
          .getInstanceId()
          .addOnSuccessListener(instanceIdResult -> {
            viewModel.getValue().uploadFcm(instanceIdResult.getToken());
          });
    }

    // Runs after the notification handling and the token upload have been issued.
    viewModel.getValue().start();
  }

  /**
   * Has two independent parts: analytics is sent only when "from_notification" is true, but
   * navigation runs whenever "action_target" is present, even without that flag.
   */
  private void redirectNotificationIfAny() {
    // If "is_app_in_foreground" is absent it defaults to false, so a second "Entered App" event is
    // also sent.
    if (getIntent().getExtras() != null && getIntent().getBooleanExtra("from_notification",
        false)) {

      boolean isAppInForeground = getIntent().getBooleanExtra("is_app_in_foreground", false);
      if (getIntent().getIntExtra("notification_type", 0)
          == NotificationUtil.BOTD_NOTIFICATION) {
        String subTopicName = getIntent().getStringExtra("sub_topic_name");
        viewModel.getValue().sendEvent("Clicked BOTD Notification","name",subTopicName);

        if (!isAppInForeground) {
          viewModel.getValue().sendEvent("Entered App From BOTD Notification","name",subTopicName);
        }
      } else {
        String title = getIntent().getStringExtra("title");
        viewModel.getValue().sendEvent("Clicked Notification","name",title);
        if (!isAppInForeground) {
          viewModel.getValue().sendEvent("Entered App From Push Notification","name",title);
        }
      }
    }

    String actionTarget = getIntent().getStringExtra("action_target");

    // Shown notifications are cancelled before navigating, so a tapped notification does not
    // linger.
    if (actionTarget != null) {
      // clear notification
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        notificationManager.cancel(NotificationUtil.FCM_NOTIFICATION);
        notificationManager.cancel(NotificationUtil.BOTD_NOTIFICATION);
        notificationManager.cancel(9992);
      }

      // Stays null for the targets handled in place (skills, leaderboard, profile, survey, videos,
      // sync), and in those cases nothing is started below.
      Intent intent = null;
      switch (actionTarget) {
        case "course":
          // A missing course id defaults to 1, while a missing topic id in the "topic" case
          // defaults to -1.
          int courseId = getIntent().getIntExtra("course_id", 1);

          intent = new Intent(this, TopicsActivity.class);
          intent.putExtra("course_id", courseId);
          break;
        case "topic":
          int topicId = getIntent().getIntExtra("topic_id", -1);
          int courseIdOfTopic = getIntent().getIntExtra("course_id", 1);
          intent = UnitDisplayActivity.getIntentUnitDisplayActivity(this, -1, topicId, courseIdOfTopic);

          break;
        case "sub_topic":
          int subtopicId = getIntent().getIntExtra("sub_topic_id", -1);
          // Here a missing topic id defaults to 1, not -1. For example, sub_topic_id 42 with no
          // other extras opens subtopic 42 under topic 1 of course 1.
          int topicIdOfSubtopic= getIntent().getIntExtra("topic_id", 1);
          int courseIdOfSubtopic = getIntent().getIntExtra("course_id", 1);
          intent = UnitDisplayActivity.getIntentUnitDisplayActivity(this, subtopicId, topicIdOfSubtopic, courseIdOfSubtopic);
          intent.putExtra("can_show_course_intro", true);

          break;
        case "help":
          intent = new Intent(this, ActivityFAQ.class);
          break;
        case "leaderboard":
          // Page mode 3 is used for the leaderboard and 1 for skills. How each value is shown is
          // up to the subclass.
          showSkillsPage(3);
          break;
        case "skills":
          showSkillsPage(1);
          break;
        case "profile":
          showProfile();
          break;
        case "survey":
          // The JSON in "extra_data" is parsed with the view model's Gson into a FeedbackFormPojo.
          // A null or empty string skips the dialog.
          String feedbackFormData = getIntent().getStringExtra("extra_data");

          if (!TextUtils.isEmpty(feedbackFormData)) {
            SurveyDialog surveyDialog = SurveyDialog.newInstance(
                viewModel.getValue().getGson().fromJson(feedbackFormData, FeedbackFormPojo.class));
            surveyDialog.show(getSupportFragmentManager(), "task_dialog");
          }
          break;
        case "move_to_my_videos": {
          // The Handler is created on the thread running onCreate, and the move is posted 1000 ms
          // later instead of being run at once.
          new Handler().postDelayed(() -> VideoChallengeActivity.moveToTarget(BaseHomeActivity.this,
              "move_to_my_videos",null), 1000);
          break;
        } case "move_to_whats_new": {
          new Handler().postDelayed(() -> VideoChallengeActivity.moveToTarget(BaseHomeActivity.this,
              "move_to_whats_new",null), 1000);
          break;
        } case "move_to_video_details": {
          String videoData = getIntent().getStringExtra("extra_data");
          new Handler().postDelayed(() -> VideoChallengeActivity.moveToTarget(BaseHomeActivity.this,
              "move_to_video_details",videoData), 1000);
          break;
        }
        // "sync" and any unrecognised target only clear the notifications.
        case "sync":
        default:
          // noop
          break;
      }

      if (intent != null) {
        startActivity(intent);
      }
    }
  }

  /**
   * Called when the "profile" target arrives.
   */
  public abstract void showProfile();

  /**
   * Receives 1 for the "skills" target and 3 for "leaderboard".
   */
  public abstract void showSkillsPage(int pageMode);
}

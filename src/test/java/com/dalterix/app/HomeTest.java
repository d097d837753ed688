/*
 * Each test signs in, turns analytics on and records the server log's length, so newLog and
 * assertLogged look only at requests made by that test. The tests open the home, topics, unit and
 * settings screens, drive them with clicks, intent extras and lifecycle steps, and check pages,
 * started intents, saved progress, notifications and logged events. Static helpers read the
 * pager's current page, fragment views and recycler rows, and idleOneSecond moves the main
 * looper's clock on for work posted with a delay.
 */
package com.dalterix.app;

import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static com.dalterix.smartskill.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dalterix.smartskill.BuildConfig;
import com.dalterix.smartskill.activity.*;
import com.dalterix.smartskill.sync.receiver.DailySyncJobReciever;
import com.google.firebase.iid.FirebaseInstanceId;
import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.db_handler.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

// Home, course content and settings, for the data file's user with analytics on.
public class HomeTest extends AppTestBase {
  /**
   * Log size when the test began; lines logged before it can't satisfy assertLogged.
   */
  int logStart;

  @Before public void signInWithAnalytics() {
    signIn();
    RunTimeAppConfig.getInstance().setAnalytics(true, 7);
    logStart = server.log().size();
  }

  static HomeActivity home(Intent intent) {
    return open(HomeActivity.class, intent);
  }

  static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  static int currentPage(Activity activity) {
    return activity.<ViewPager>findViewById(viewpager).getCurrentItem();
  }

  static ViewGroup pageView(AppCompatActivity activity, int index) {
    // getView is null for a fragment whose view has not been created, and the callers' getChildAt
    // then throws.
    return (ViewGroup) activity.getSupportFragmentManager().getFragments().get(index).getView();
  }

  static Object fragment(AppCompatActivity activity, String tag) {
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  static Intent nextStarted(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  static void idleOneSecond() {
    // Unlike idle(), this advances the looper's clock by one second, so tasks posted with a delay
    // of up to a second run too.
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
  }

  static TextView topicRow(Activity topics, int position) {
    // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the position
    // must be on screen; the row's item view is the TextView itself.
    return (TextView) topics.<RecyclerView>findViewById(activity_topics_recycler_view).findViewHolderForAdapterPosition(position).itemView;
  }

  static String languageLabel() {
    return textOf(open(ActivitySettings.class, new Intent()), change_language_tv);
  }

  String newLog() {
    return String.join("\n", server.log().subList(logStart, server.log().size()));
  }

  void assertLogged(String line) {
    // The expected line doubles as the failure message, so a failing check names what was missing.
    assertTrue(line, newLog().contains(line));
  }

  @Test public void menuPagesBackAndSwipe() {
    HomeActivity home = home(new Intent());
    View homeText = home.findViewById(home_text_view), performanceText = home.findViewById(performance_text_view);
    assertTrue(currentPage(home) == 0 && homeText.isSelected());
    click(home, bottom_menu_skill);
    assertTrue(currentPage(home) == 1 && performanceText.isSelected() && !homeText.isSelected());
    // MotionEvent action 0 is a down event at (9, 9); the pager doesn't consume it, so swiping
    // between pages is off.
    assertFalse(home.findViewById(viewpager).onTouchEvent(MotionEvent.obtain(0, 0, 0, 9, 9, 0)));
    // The first back goes from page 1 to page 0 and keeps home open; only a back on page 0
    // finishes it.
    home.onBackPressed();
    assertTrue(currentPage(home) == 0 && !home.isFinishing());
    home.onBackPressed();
    assertTrue(home.isFinishing());
  }

  @Test public void videoItemScreenshotPageToShow() throws Exception {
    setConfig("videoChallengesEnabled", false);
    // 8 is View.GONE: with video challenges off, the video menu item is hidden.
    assertEquals(8, home(new Intent()).findViewById(bottom_menu_video).getVisibility());
    setConfig("videoChallengesEnabled", true);
    setConfig("screenShotBlocked", true);
    HomeActivity home = home(new Intent().putExtra("page_to_show", 2));
    assertEquals(2, currentPage(home));
    // The mask yields FLAG_SECURE only when the window has that flag set, which screenShotBlocked
    // causes.
    assertEquals(FLAG_SECURE, home.getWindow().getAttributes().flags & FLAG_SECURE);
    click(home, bottom_menu_video);
    assertStarted(home, VideoChallengeActivity.class);
  }

  @Test // courses, continue (also after a course is finished on the same home), settings
  public void homePageOpensCoursesAndSettings() throws Exception {
    // Built through a controller instead of open so the same instance can be paused and resumed
    // later.
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
    idle();
    HomeActivity home = controller.get();
    assertEquals("Welcome, Asha!", textOf(home, tv_welcome_heading));
    // Child 1 of the course container is the second course row.
    View course = home.<ViewGroup>findViewById(type1_course_container).getChildAt(1);
    assertEquals("Computer Basics", text(course));
    course.performClick();
    assertEquals(2, nextStarted(home).getIntExtra("course_id", 0));
    click(home, btn_continue);
    assertEquals(1, nextStarted(home).getIntExtra("course_id", 0));
    // Completing these subtopics finishes course 1, so after the resume continue points to course
    // 2.
    for (long subTopicId : new long[] {111, 112, 121, 122}) {
      get(UserSpecificDbHandler.class).markCompleted(subTopicId, 1);
    }
    // Pausing and resuming the same activity makes home refresh its continue target without a new
    // instance.
    controller.pause().resume();
    click(home, btn_continue);
    assertEquals(2, nextStarted(home).getIntExtra("course_id", 0));
    click(home, dummy_overflow_menu);
    assertTrue(next(home) instanceof ActivitySettings);
    // A second home, opened after the first, greets the user as returning.
    assertEquals("Welcome back, Asha!", textOf(home(new Intent()), tv_welcome_heading));
  }

  @Test public void notificationTargetsRoute() {
    // target, then page shown or activity started with one extra
    String[][] routes = {{"course", "Topics", "course_id", "2"}, {"topic", "UnitDisplay", "sub_topic_id", "-1"},
        {"sub_topic", "UnitDisplay", "can_show_course_intro", "true"}, {"help", "FAQ", "", "null"},
        {"leaderboard", "1"}, {"profile", "2"}, {"sync", "0"},
        {"move_to_my_videos", "Video", "action_target", "move_to_my_videos"},
        {"move_to_video_details", "Video", "action_data", "{}"}};
    // The same notification is posted before every route so each open can be checked for removing
    // it.
    NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
    for (String[] route : routes) {
      notificationManager.notify(9993, new Notification());
      HomeActivity home = home(new Intent().putExtra("action_target", route[0]).putExtra("course_id", 2)
          .putExtra("sub_topic_id", 212).putExtra("extra_data", "{}"));
      // Zero shows that opening home with a target cancels the posted notification.
      assertEquals(0, shadowOf(notificationManager).size());
      // Literal strings are interned, so == holds only for the Video rows; for them nothing may be
      // started before the one-second delay.
      assertFalse(route[1] == "Video" && shadowOf(home).peekNextStartedActivity() != null);
      idleOneSecond();
      // Two-element rows name a pager page; longer rows name an activity, an extra's key and that
      // extra's expected text.
      if (route.length == 2) {
        assertTrue(route[1].equals("" + currentPage(home)) && nextStarted(home) == null);
      } else {
        Intent started = nextStarted(home);
        assertTrue(started.getComponent().getClassName().contains(route[1]));
        // Concatenating with "" turns a missing extra into "null", which the help row expects for
        // its empty key.
        assertEquals(route[3], "" + started.getExtra(route[2]));
      }
    }
  }

  @Test public void tapEventsAndSurvey() {
    // Two opens from notifications: first a plain one with a title, then one while the app is in
    // the foreground with a type and a subtopic name.
    home(new Intent().putExtra("from_notification", true).putExtra("title", "Hi"));
    home(new Intent().putExtra("from_notification", true).putExtra("is_app_in_foreground", true)
        .putExtra("notification_type", 9994).putExtra("sub_topic_name", "Hello"));
    // Substrings of the JSON bodies the server logged, quotes included.
    assertLogged("Clicked Notification\",\"value\":\"Hi");
    assertLogged("Entered App From Push Notification\",\"value\":\"Hi");
    assertLogged("Clicked BOTD Notification\",\"value\":\"Hello");
    // The foreground open logs the BOTD click but no BOTD entry event.
    assertFalse(newLog().contains("Entered App From BOTD"));
    Intent survey = new Intent().putExtra("action_target", "survey");
    // Without extra_data, the survey target shows no dialog.
    assertNull(fragment(home(survey), "task_dialog"));
    HomeActivity home = home(survey.putExtra("extra_data", "{\"form_id\":3}"));
    Dialog dialog = ((androidx.fragment.app.DialogFragment) fragment(home, "task_dialog")).getDialog();
    dialog.<EditText>findViewById(survey_answer).setText("Yes");
    // button1 is the dialog's positive button; the answer and form id are then posted as one JSON
    // body.
    dialog.findViewById(android.R.id.button1).performClick();
    idle();
    assertLogged("POST /v1/survey {\"answer\":\"Yes\",\"form_id\":3}");
  }

  @Test public void fcmTokenUploaded() {
    String[] instanceToken = new String[1];
    // Captures the platform instance token, which the first home uploads.
    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> instanceToken[0] = result.getToken());
    home(new Intent());
    assertTrue(preferences.isFcmUploadedToServer());
    assertEquals(instanceToken[0], server.userField("9876543210", "fcm_token"));
    // A stored token with the uploaded flag cleared makes the next home upload that token instead.
    preferences.setFcm("tok1");
    preferences.setFcmUploadedToServer(false);
    home(new Intent());
    assertTrue(preferences.isFcmUploadedToServer());
    assertEquals("tok1", server.userField("9876543210", "fcm_token"));
  }

  @Test public void topicsUnitDoneAndPageCounts() throws Exception {
    setConfig("brandingEnabled", true);
    setConfig("voiceoverEnabled", true);
    // Kept as a controller so destroy can be run at the end to check that text-to-speech is shut
    // down.
    ActivityController<TopicsActivity> controller = Robolectric.buildActivity(TopicsActivity.class, new Intent().putExtra("course_id", 1)).setup();
    idle();
    TopicsActivity topics = controller.get();
    assertEquals("Spoken English", topics.getSupportActionBar().getTitle());
    assertEquals(0xFF009688, ((ColorDrawable) topicRow(topics, 3).getBackground()).getColor());
    // With branding and voiceover on, course 1 opens with its intro dialog and shows the branding
    // view (0 is View.VISIBLE).
    assertNotNull(fragment(topics, "CourseIntroDialog"));
    assertEquals(0, topics.findViewById(branding).getVisibility());
    topicRow(topics, 2).performClick();
    UnitDisplayActivity unit = next(topics);
    assertEquals("Introductions", textOf(unit, unit_name));
    click(unit, unit_speak);
    // The speak button reads the unit's text aloud through the TextToSpeech instance the shadow
    // records last.
    TextToSpeech textToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
    assertEquals("Say who you are.", shadowOf(textToSpeech).getLastSpokenText());
    click(unit, unit_done);
    idleOneSecond();
    // Index 2 of getCompoundDrawables is the right-hand drawable: it marks row 2 as done and stays
    // null on row 1.
    assertNotNull(topicRow(topics, 2).getCompoundDrawables()[2]);
    assertNull(topicRow(topics, 1).getCompoundDrawables()[2]);
    HomeActivity home = home(new Intent().putExtra("page_to_show", 1));
    // One of the four units of course 1 is now done.
    assertEquals("Spoken English: 1/4 units", text(pageView(home, 1).getChildAt(0)));
    click(home, bottom_menu_profile);
    idleOneSecond();
    // On the profile page, child 1 shows the mobile number and child 3 is a progress bar at one
    // completed unit.
    assertEquals("9876543210", text(pageView(home, 2).getChildAt(1)));
    assertEquals(1, ((ProgressBar) pageView(home, 2).getChildAt(3)).getProgress());
    assertLogged("Viewed Performance");
    assertLogged("Viewed Profile");
    controller.destroy();
    assertTrue(shadowOf(textToSpeech).isShutdown());
  }

  @Test public void plainIntroMissingCourseFirstUnit() {
    // Course 2 has no intro dialog and hides branding under the default settings.
    TopicsActivity topics = open(TopicsActivity.class, new Intent().putExtra("course_id", 2));
    assertNull(fragment(topics, "CourseIntroDialog"));
    assertEquals(8, topics.findViewById(branding).getVisibility());
    // The unknown course 9 finishes its screen at once and shows an error toast.
    assertTrue(open(TopicsActivity.class, new Intent().putExtra("course_id", 9)).isFinishing());
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    // Built with the activity's own intent factory, then allowed to show the course intro.
    UnitDisplayActivity unit = open(UnitDisplayActivity.class, UnitDisplayActivity.getIntentUnitDisplayActivity(topics, -1, 12, 1)
        .putExtra("can_show_course_intro", true));
    assertEquals("Weather", textOf(unit, unit_name));
    // With voiceover left off, the speak button is gone.
    assertEquals(8, unit.findViewById(unit_speak).getVisibility());
    assertNotNull(fragment(unit, "CourseIntroDialog"));
  }

  @Test // unknown language's label, in-app switch gating the daily job, privacy policy, new language, up
  public void settingsScreens() throws Exception {
    // Language 9 with code "xx" is unknown, so the label falls back to English.
    preferences.setCurrentLanguage(9, "xx");
    assertEquals("English (English)", languageLabel());
    ActivitySettings settings = open(ActivitySettings.class, new Intent());
    click(settings, notification);
    CompoundButton inAppSwitch = next(settings).findViewById(in_app_notification_switch);
    inAppSwitch.performClick();
    assertFalse(preferences.isInAppNotificationEnabled());
    // The receiver schedules the daily job, which runDailyJob executes at once; with in-app
    // notifications off it posts nothing.
    new DailySyncJobReciever().onReceive(application, new Intent());
    runDailyJob();
    assertEquals(0, shadowOf(application.getSystemService(NotificationManager.class)).size());
    inAppSwitch.performClick();
    assertTrue(preferences.isInAppNotificationEnabled());
    click(settings, privacy_policy);
    // contentView is the screen's WebView, and its last loaded URL must be the build's privacy
    // policy URL.
    assertEquals(BuildConfig.SK_PRIVACY_POLICY_URL, shadowOf((WebView) contentView(next(settings))).getLastLoadedUrl());
    click(settings, change_language);
    ActivitySelectLanguage selectLanguage = next(settings);
    // Picking item 1 switches to Hindi, stores the Hindi courses and starts home.
    shadowOf((ListView) contentView(selectLanguage)).performItemClick(1);
    idle();
    assertEquals("बोलचाल की अंग्रेज़ी", get(ContentDbHandler.class).getCourses().get(0).getName());
    assertStarted(selectLanguage, HomeActivity.class);
    assertEquals("हिन्दी (Hindi)", languageLabel());
    // Up navigation finishes settings.
    settings.onSupportNavigateUp();
    assertTrue(settings.isFinishing());
  }
}

package com.dalterix.app;

import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static com.dalterix.smartskill.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dalterix.smartskill.BuildConfig;
import com.dalterix.smartskill.activity.*;
import com.dalterix.smartskill.notification.InAppNotificationJobService;
import com.dalterix.smartskill.sync.receiver.DailySyncJobReciever;
import com.evernote.android.job.*;
import com.evernote.android.job.util.JobCat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

// Issues 5 (home), 6 (course content), 7 (settings).
public class HomeTest extends AppTestBase {
  Application app = RuntimeEnvironment.getApplication();
  SmartSkillSharedPreferencesNew p;
  int n;

  @Before public void s() {
    p = signIn();
    RunTimeAppConfig.getInstance().setAnalytics(true, 7);
    n = server.log().size();
  }

  static Intent x() { return new Intent(); }

  static <T extends Activity> T open(Class<T> c, Intent i) {
    var a = Robolectric.buildActivity(c, i).setup().get();
    idle();
    return a;
  }

  static HomeActivity home(Intent i) { return open(HomeActivity.class, i); }

  static <V extends View> V v(Activity a, int id) { return a.findViewById(id); }

  static void click(Activity a, int id) { v(a, id).performClick(); }

  static String text(View v) { return ((TextView) v).getText().toString(); }

  static int page(Activity a) { return a.<ViewPager>findViewById(viewpager).getCurrentItem(); }

  static ViewGroup page(AppCompatActivity a, int i) { return (ViewGroup) a.getSupportFragmentManager().getFragments().get(i).getView(); }

  static Object dialog(AppCompatActivity a, String tag) { return a.getSupportFragmentManager().findFragmentByTag(tag); }

  static <T> T shown(Activity a) { return (T) ((ViewGroup) v(a, android.R.id.content)).getChildAt(0); }

  static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

  static String startedName(Activity a) { return started(a).getComponent().getClassName(); }

  static void wait1s() { ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); }

  static TextView row(Activity t, int i) { return (TextView) t.<RecyclerView>findViewById(activity_topics_recycler_view).findViewHolderForAdapterPosition(i).itemView; }

  static String label() { return text(v(open(ActivitySettings.class, x()), change_language_tv)); }

  String log() { return String.join("\n", server.log().subList(n, server.log().size())); }

  void logs(String s) { assertTrue(s, log().contains(s)); }

  void runDailyJob() {
    new DailySyncJobReciever().onReceive(app, x());
    var r = JobManager.instance().getAllJobRequestsForTag(InAppNotificationJobService.TAG).iterator().next();
    new JobProxy.Common(app, new JobCat("t"), r.getJobId()).executeJobRequest(r, null);
  }

  @Test public void menuPagesBackAndSwipe() {
    var h = home(x());
    View home = v(h, home_text_view), perf = v(h, performance_text_view);
    assertTrue(page(h) == 0 && home.isSelected());
    click(h, bottom_menu_skill);
    idle();
    assertTrue(page(h) == 1 && perf.isSelected() && !home.isSelected());
    assertFalse(v(h, viewpager).onTouchEvent(MotionEvent.obtain(0, 0, 0, 9, 9, 0)));
    h.onBackPressed();
    assertTrue(page(h) == 0 && !h.isFinishing());
    h.onBackPressed();
    assertTrue(h.isFinishing());
  }

  @Test public void videoItemScreenshotPageToShow() throws Exception {
    setConfig("videoChallengesEnabled", false);
    assertEquals(8, v(home(x()), bottom_menu_video).getVisibility());
    setConfig("videoChallengesEnabled", true);
    setConfig("screenShotBlocked", true);
    var h = home(x().putExtra("page_to_show", 2));
    assertEquals(2, page(h));
    assertEquals(FLAG_SECURE, h.getWindow().getAttributes().flags & FLAG_SECURE);
    click(h, bottom_menu_video);
    assertEquals(VideoChallengeActivity.class.getName(), startedName(h));
  }

  @Test public void homePageOpensCoursesAndSettings() throws Exception {
    var h = home(x());
    assertEquals("Welcome, Asha!", text(v(h, tv_welcome_heading)));
    var c = ((ViewGroup) v(h, type1_course_container)).getChildAt(1);
    assertEquals("Computer Basics", text(c));
    c.performClick();
    assertEquals(2, started(h).getIntExtra("course_id", 0));
    click(h, btn_continue);
    assertEquals(1, started(h).getIntExtra("course_id", 0));
    click(h, dummy_overflow_menu);
    assertTrue(next(h) instanceof ActivitySettings);
    assertEquals("Welcome back, Asha!", text(v(home(x()), tv_welcome_heading)));
  }

  @Test public void notificationTargetsRoute() {
    // target, then page shown or activity started with one extra
    String[][] cs = {{"course", "Topics", "course_id", "2"}, {"topic", "UnitDisplay", "sub_topic_id", "-1"},
        {"sub_topic", "UnitDisplay", "can_show_course_intro", "true"}, {"help", "FAQ", "", "null"},
        {"leaderboard", "1"}, {"skills", "1"}, {"profile", "2"}, {"sync", "0"}, {"x", "0"},
        {"move_to_my_videos", "Video", "action_target", "move_to_my_videos"},
        {"move_to_whats_new", "Video", "action_target", "move_to_whats_new"},
        {"move_to_video_details", "Video", "action_data", "{}"}};
    var nm = app.getSystemService(NotificationManager.class);
    for (String[] c : cs) {
      nm.notify(9993, new Notification());
      var h = home(x().putExtra("action_target", c[0]).putExtra("course_id", 2).putExtra("sub_topic_id", 212)
          .putExtra("extra_data", "{}"));
      assertEquals(0, shadowOf(nm).size());
      assertFalse(c[1] == "Video" && shadowOf(h).peekNextStartedActivity() != null);
      wait1s();
      if (c.length == 2) {
        assertTrue(c[1].equals("" + page(h)) && started(h) == null);
      } else {
        var s = started(h);
        assertTrue(s.getComponent().getClassName().contains(c[1]));
        assertEquals(c[3], "" + s.getExtra(c[2]));
      }
    }
  }

  @Test public void tapEventsAndSurvey() {
    home(x().putExtra("from_notification", true).putExtra("title", "Hi"));
    home(x().putExtra("from_notification", true).putExtra("is_app_in_foreground", true)
        .putExtra("notification_type", 9994).putExtra("sub_topic_name", "Hello"));
    logs("Clicked Notification\",\"value\":\"Hi");
    logs("Entered App From Push Notification\",\"value\":\"Hi");
    logs("Clicked BOTD Notification\",\"value\":\"Hello");
    assertFalse(log().contains("Entered App From BOTD"));
    var i = x().putExtra("action_target", "survey");
    assertNull(dialog(home(i), "task_dialog"));
    var h = home(i.putExtra("extra_data", "{\"form_id\":3}"));
    var d = ((androidx.fragment.app.DialogFragment) dialog(h, "task_dialog")).getDialog();
    d.<EditText>findViewById(survey_answer).setText("Yes");
    d.findViewById(android.R.id.button1).performClick();
    idle();
    logs("POST /v1/survey {\"answer\":\"Yes\",\"form_id\":3}");
  }

  @Test public void fcmTokenUploaded() {
    String[] t = new String[1];
    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(r -> t[0] = r.getToken());
    home(x());
    logs("POST /v1/fcm {\"token\":\"" + t[0]);
    p.setFcm("tok1");
    home(x());
    logs("POST /v1/fcm {\"token\":\"tok1");
  }

  @Test public void topicsUnitDoneAndPageCounts() throws Exception {
    setConfig("brandingEnabled", true);
    setConfig("voiceoverEnabled", true);
    var c = Robolectric.buildActivity(TopicsActivity.class, x().putExtra("course_id", 1)).setup();
    idle();
    var t = c.get();
    assertEquals("Spoken English", t.getSupportActionBar().getTitle());
    assertEquals(0xFF009688, ((ColorDrawable) row(t, 3).getBackground()).getColor());
    assertNotNull(dialog(t, "CourseIntroDialog"));
    assertEquals(0, v(t, branding).getVisibility());
    row(t, 2).performClick();
    UnitDisplayActivity u = next(t);
    assertEquals("Introductions", text(v(u, unit_name)));
    click(u, unit_speak);
    var tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    assertEquals("Say who you are.", shadowOf(tts).getLastSpokenText());
    click(u, unit_done);
    wait1s();
    assertNotNull(row(t, 2).getCompoundDrawables()[2]);
    assertNull(row(t, 1).getCompoundDrawables()[2]);
    var h = home(x().putExtra("page_to_show", 1));
    assertEquals("Spoken English: 1/4 units", text(page(h, 1).getChildAt(0)));
    click(h, bottom_menu_profile);
    wait1s();
    assertEquals("9876543210", text(page(h, 2).getChildAt(1)));
    assertEquals(1, ((ProgressBar) page(h, 2).getChildAt(3)).getProgress());
    logs("Viewed Performance");
    logs("Viewed Profile");
    c.destroy();
    assertTrue(shadowOf(tts).isShutdown());
  }

  @Test public void plainIntroMissingCourseFirstUnit() {
    var t = open(TopicsActivity.class, x().putExtra("course_id", 2));
    assertNull(dialog(t, "CourseIntroDialog"));
    assertEquals(8, v(t, branding).getVisibility());
    assertTrue(open(TopicsActivity.class, x().putExtra("course_id", 9)).isFinishing());
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    var u = open(UnitDisplayActivity.class, UnitDisplayActivity.getIntentUnitDisplayActivity(t, -1, 12, 1)
        .putExtra("can_show_course_intro", true));
    assertEquals("Weather", text(v(u, unit_name)));
    assertEquals(8, v(u, unit_speak).getVisibility());
    assertNotNull(dialog(u, "CourseIntroDialog"));
  }

  @Test public void languageLabelAndUp() {
    p.setCurrentLanguage(2, "hi");
    assertEquals("हिन्दी (Hindi)", label());
    p.setCurrentLanguage(9, "xx");
    assertEquals("English (English)", label());
    var s = open(ActivitySettings.class, x());
    s.onSupportNavigateUp();
    assertTrue(s.isFinishing());
  }

  @Test public void inAppSwitchGatesDailyNotification() throws Exception {
    var s = open(ActivitySettings.class, x());
    click(s, notification);
    CompoundButton w = v(next(s), in_app_notification_switch);
    w.performClick();
    assertFalse(p.isInAppNotificationEnabled());
    var nm = shadowOf(app.getSystemService(NotificationManager.class));
    runDailyJob();
    assertEquals(0, nm.size());
    w.performClick();
    runDailyJob();
    assertEquals(1, nm.size());
  }

  @Test public void privacyPolicyAndChangeLanguage() throws Exception {
    var s = open(ActivitySettings.class, x());
    click(s, privacy_policy);
    assertEquals(BuildConfig.SK_PRIVACY_POLICY_URL, shadowOf((WebView) shown(next(s))).getLastLoadedUrl());
    click(s, change_language);
    var l = next(s);
    ListView v = shown(l);
    assertEquals("हिन्दी", v.getItemAtPosition(1));
    shadowOf(v).performItemClick(1);
    idle();
    assertEquals("बोलचाल की अंग्रेज़ी", get(ContentDbHandler.class).getCourses().get(0).getName());
    assertTrue(startedName(l).endsWith("HomeActivity"));
    assertEquals("हिन्दी (Hindi)", label());
  }
}

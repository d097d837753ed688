package com.dalterix.init;

import static com.dalterix.init.SmartSkill.*;
import static com.dalterix.smartskill.notification.NotificationUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import com.dalterix.app.*;
import com.dalterix.smartskill.activity.*;
import com.dalterix.smartskill.flutter.*;
import com.dalterix.smartskill.notification.*;
import com.evernote.android.job.*;
import com.evernote.android.job.util.*;
import com.google.firebase.messaging.*;
import com.google.gson.*;
import com.smartskill.common.flutter.*;
import com.smartskill.common.pojo.*;
import com.smartskill.data.*;
import com.smartskill.data.db_handler.*;
import com.smartskill.data.network.*;
import com.sun.net.httpserver.*;
import io.flutter.embedding.android.*;
import io.flutter.embedding.engine.*;
import io.flutter.plugin.common.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import org.json.*;
import org.junit.*;
import org.junit.rules.*;
import org.robolectric.*;

public class SmartSkillTest extends AppTestBase {
  @Rule public TemporaryFolder t = new TemporaryFolder();
  Application app = RuntimeEnvironment.getApplication();
  SmartSkillSharedPreferencesNew p = get(SmartSkillSharedPreferencesNew.class);
  NotificationManager nm = app.getSystemService(NotificationManager.class);
  FirebaseMessaging fm = FirebaseMessaging.getInstance();
  String res;
  GetLanguageCallback cb = new GetLanguageCallback() {
    public void onSuccess() { res = "ok"; }
    public void onInvalidLanguage() { res = "invalid"; }
    public void onFailure(String m) { res = m; }
  };

  BinaryMessenger dart() {
    return FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor().getBinaryMessenger();
  }

  Intent tap(int id) {
    return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
  }

  Object init(int state) throws Exception {
    p.setVideoUploadData(state < 0 ? "" : "{\"video\":" + v("v", state) + "}");
    p.setBlockVideoSubmission(true);
    SmartSkill.init(app, new SmartSkillConfig(server.url(), true, 7));
    var j = last("init");
    assertEquals(false, j.get("block"));
    assertEquals("#" + Integer.toHexString(app.getColor(R.color.sk_colorAccent)), j.get("accentColor"));
    assertEquals(server.url(), j.get("base_url"));
    return j.get("data");
  }

  int started() {
    Intent i = shadowOf(app).getNextStartedService();
    return i == null ? -1 : ((VideoToUpload) i.getSerializableExtra("data")).video.state;
  }

  void lang(String token, String l) {
    setPluginData(token, token, "1", "Asha", "9876543210", "e", l, "c", cb);
    idle();
  }

  @Test // Flutter init, upload roll-back and resume, upgrade check, topics, FCM upload, alarm
  public void startUp() throws Exception {
    assertEquals("", init(-1));
    assertTrue(isInit);
    fm.subscribeToTopic("SMARTSKILL_10");
    signIn().setFcm("tok");
    p.setAppVersion(10);
    assertEquals(v("v", 1), init(3));
    assertEquals(1, started());
    assertEquals(11, p.getAppVersion());
    assertTrue(fm.getTopics().containsAll(List.of("SMARTSKILL", "SMARTSKILL_11")) && !fm.getTopics().contains("SMARTSKILL_10"));
    assertTrue(server.log().contains("POST /v1/fcm {\"token\":\"tok\"}"));
    assertTrue(shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation)
        .getSavedIntent().getComponent().getClassName().endsWith("DailySyncJobReciever"));
    fm.subscribeToTopic("SMARTSKILL_0");
    p.setAppVersion(0);
    assertEquals(v("v", 2), init(5));
    assertEquals(2, started());
    assertTrue(fm.getTopics().contains("SMARTSKILL_0"));
    init(4);
    assertEquals(-1, started());
    dart().callFromDart("video_challenges_channel", "start_video_upload_service", "{\"video\":{\"state\":1}}", null);
    assertEquals(1, started());
  }

  @Test // language choice, failure; canLaunchSDK
  public void pluginDataAndLaunch() throws Exception {
    setPluginData("a", "r", "1", "Asha", "9876543210", "e", "fr", "c", cb);
    assertFalse(canLaunchSDK());
    idle();
    assertEquals("ok", res);
    assertEquals("en", p.getCurrentLanguage());
    assertFalse(canLaunchSDK());
    app.getSharedPreferences("smartskill_prefs", 0).edit().putLong("last_init_date", 1).apply();
    assertTrue(canLaunchSDK());
    p.setLoggedIn(false);
    assertFalse(canLaunchSDK());
    lang("", "hi");
    assertTrue(res.contains("401"));
    assertFalse(canLaunchSDK());
    lang("a", "HI");
    assertEquals(2, p.getCurrentLanguageId());
    var s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    s.createContext("/", x -> {
      x.sendResponseHeaders(200, 0);
      x.getResponseBody().write("{\"languages\":[{\"short_name\":\"fr\"}]}".getBytes());
      x.close();
    });
    s.start();
    RunTimeAppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + s.getAddress().getPort() + "/");
    com.dalterix.init.di.KoinDIKt.start(app);
    lang("a", "hi");
    s.stop(0);
    assertEquals("invalid", res);
  }

  @Test // host's messaging service: SDK notification, new token stored and uploaded
  public void push() throws Exception {
    var m = Robolectric.buildService(SettleInMessagingService.class).create().get();
    m.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "T").build());
    assertNull(shadowOf(nm).getNotification(FCM_NOTIFICATION));
    m.onMessageReceived(new RemoteMessage.Builder("x").addData("source", "smartskill").addData("title", "T")
        .addData("action_target", "topic").addData("topic_id", "12").build());
    var i = tap(FCM_NOTIFICATION);
    assertTrue(i.getComponent().getClassName().endsWith("HomeActivity"));
    assertEquals("topic", i.getStringExtra("action_target"));
    assertEquals(12, i.getIntExtra("topic_id", 0));
    get(LoginUtility.class).emailLogin("asha@example.com", "secret1").subscribe(l -> {
      p.setAccessToken(l.accessToken);
      p.setRefreshToken(l.refreshToken);
    });
    idle();
    p.setFcmUploadedToServer(true);
    m.onNewToken("t2");
    assertEquals("t2", p.getFcm());
    assertFalse(p.isFcmUploadedToServer());
    uploadFcmToken();
    idle();
    assertTrue(p.isFcmUploadedToServer());
    assertTrue(server.log().contains("POST /v1/fcm {\"token\":\"t2\"}"));
    p.setFcm("");
    uploadFcmToken();
    var log = server.log();
    assertTrue(log.get(log.size() - 1).matches("POST /v1/fcm \\{\"token\":\"[0-9a-f-]{36}\"}"));
  }

  @Test // alarm -> job -> BOTD notification -> subtopic; clearSDKData
  public void dailyJobThenClear() throws Exception {
    signIn();
    get(UserSpecificDbHandler.class).markCompleted(111, 1);
    init(-1);
    shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
    idle();
    var r = JobManager.instance().getAllJobRequestsForTag(InAppNotificationJobService.TAG).iterator().next();
    Runnable run = () -> new JobProxy.Common(app, new JobCat("t"), r.getJobId()).executeJobRequest(r, null);
    p.setInAppNotificationEnabled(false);
    run.run();
    assertNull(shadowOf(nm).getNotification(BOTD_NOTIFICATION));
    p.setInAppNotificationEnabled(true);
    run.run();
    var u = shadowOf(Robolectric.buildActivity(HomeActivity.class, tap(BOTD_NOTIFICATION)).setup().get())
        .getNextStartedActivity();
    assertTrue(u.getComponent().getClassName().endsWith("UnitDisplayActivity"));
    assertEquals(112, u.getIntExtra("sub_topic_id", 0));
    new SmartSkill().clearSDKData();
    assertFalse(p.isLoggedIn());
    assertTrue(get(ContentDbHandler.class).isEmpty());
    assertTrue(get(UserSpecificDbHandler.class).getCompletedSubTopicIds().isEmpty());
  }

  VideoUploadService s;

  JSONObject last(String method) throws Exception { // the last such message sent to Flutter
    var l = dart().sentToDart("video_challenges_channel");
    l.removeIf(c -> !c.method.equals(method));
    return new JSONObject((String) l.get(l.size() - 1).arguments);
  }

  String v(String name, int state) {
    return "{\"fileName\":\"" + name + "\",\"state\":" + state + "}";
  }

  void w(String path, String text) throws Exception {
    Files.writeString(new File(t.getRoot(), path + ".mp4").toPath(), text);
  }

  // runs the service; checks the state and block flag handed to Flutter
  void run(int state, String name, int end) throws Exception {
    String d = t.getRoot().getPath();
    var v = new Gson().fromJson("{\"video\":" + v(name, state) + ",\"videoPath\":\"" + d + "\",\"compressedVideoPath\":\""
        + d + "/c\"}", VideoToUpload.class);
    s = Robolectric.buildService(VideoUploadService.class, new Intent().putExtra("data", v)).create().startCommand(0, 1).get();
    idle();
    JSONObject j = last("upload_data");
    assertEquals(v(name, end) + " false", j.get("data") + " " + j.get("block"));
  }

  @Test // start message, fragment added once, five calls forwarded
  public void screen() throws Exception {
    var c = Robolectric.buildActivity(VideoChallengeActivity.class).setup();
    assertTrue(last("start").isNull("action_target"));
    VideoChallengeActivity.moveToTarget(c.get(), "t", "d");
    next(c.get());
    assertEquals("t d", last("start").get("action_target") + " " + last("start").get("action_data"));
    var a = c.recreate().get();
    assertEquals(1, a.getSupportFragmentManager().getFragments().size());
    var f = (FlutterFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    a.onBackPressed();
    c.newIntent(new Intent());
    a.onRequestPermissionsResult(1, new String[0], new int[0]);
    c.userLeaving();
    a.onTrimMemory(5);
    assertEquals(List.of("onBackPressed", "onNewIntent", "onRequestPermissionsResult", "onUserLeaveHint", "onTrimMemory:5"),
        f.forwardedCalls());
  }

  @Test // 1 -> 2 -> 4: the server stores the compressed copy
  public void upload() throws Exception {
    signIn();
    File up = new File(server.uploadsDir(), "up.mp4");
    up.delete();
    w("up", "abc");
    run(1, "up", 4);
    assertEquals("abc", Files.readString(up.toPath()));
    assertTrue(server.log().stream().anyMatch(l -> l.contains("video=" + v("up", 2))));
    assertEquals("move_to_whats_new", tap(9992).getStringExtra("action_target"));
  }

  @Test // 1 -> 3 with Retry; retries -> 5; 3 -> 1; 5 -> 2; unknown
  public void states() throws Exception {
    signIn();
    run(1, "m", 3);
    assertEquals("Retry", shadowOf(nm).getNotification(9992).actions[0].title);
    assertEquals(v("m", 3), tap(9992).getStringExtra("extra_data"));
    w("empty", "");
    run(1, "empty", 5);
    assertEquals(4, server.log().stream().filter(l -> l.contains("video=" + v("empty", 2))).count());
    w("b", "x");
    run(3, "b", 4);
    w("c/f", "y");
    run(5, "f", 4);
    run(9, "u", 9);
    assertTrue(shadowOf(s).isStoppedBySelf());
  }
}

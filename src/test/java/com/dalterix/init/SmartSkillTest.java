/*
 * Tests the SDK entry points and its Flutter screen: init with a stored video upload, plugin data
 * and launch checks, push messages and token upload, the daily job's notification, data clearing,
 * the video challenge activity and the upload service's states. Messages to Dart are read back
 * from the cached engine's messenger on video_challenges_channel, and notification taps are
 * checked through the intents saved in the posted notifications' pending intents. Video files for
 * the upload service live in a temporary folder, and callbackResult holds the outcome reported by
 * the language callback that fired last.
 */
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
import com.google.firebase.messaging.*;
import com.google.gson.*;
import com.smartskill.common.flutter.*;
import com.smartskill.common.pojo.*;
import com.smartskill.data.*;
import com.smartskill.data.db_handler.*;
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
  @Rule public TemporaryFolder temporaryFolder = new TemporaryFolder();
  NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
  FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
  String callbackResult;
  /**
   * Each callback leaves its own marker, so tests tell success, an invalid language and a failure
   * with its message apart.
   */
  GetLanguageCallback languageCallback = new GetLanguageCallback() {
    public void onSuccess() {
      callbackResult = "ok";
    }

    public void onInvalidLanguage() {
      callbackResult = "invalid";
    }

    public void onFailure(String message) {
      callbackResult = message;
    }
  };

  BinaryMessenger dartMessenger() {
    // Needs an engine cached under "flutter_engine", which SmartSkill.init sets up; without one,
    // the lookup is null and this throws.
    return FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor().getBinaryMessenger();
  }

  Intent tapIntent(int notificationId) {
    // Unwraps the notification's content PendingIntent into the intent it would start; throws if
    // no notification has that id.
    return shadowOf(shadowOf(notificationManager).getNotification(notificationId).contentIntent).getSavedIntent();
  }

  // inits the SDK with a stored upload in this state (none when negative)
  Object initWithVideoState(int state) throws Exception {
    // For example, state 3 stores {"video":{"fileName":"v","state":3}}.
    preferences.setVideoUploadData(state < 0 ? "" : "{\"video\":" + videoJson("v", state) + "}");
    preferences.setBlockVideoSubmission(true);
    SmartSkill.init(application, new SmartSkillConfig(server.url(), true, 7));
    JSONObject initMessage = lastSentToDart("init");
    // init reports block as false even though blocking was stored as true just before.
    assertEquals(false, initMessage.get("block"));
    // Colour as "#" plus the lowercase hex of the ARGB int, e.g. 0xFF00AA88 gives "#ff00aa88".
    assertEquals("#" + Integer.toHexString(application.getColor(R.color.sk_colorAccent)), initMessage.get("accentColor"));
    assertEquals(server.url(), initMessage.get("base_url"));
    return initMessage.get("data");
  }

  int startedUploadState() {
    Intent service = shadowOf(application).getNextStartedService();
    // -1 means no service was started; otherwise the upload is read back from the intent's
    // serializable extra, and the intent is taken out of the record.
    return service == null ? -1 : ((VideoToUpload) service.getSerializableExtra("data")).video.state;
  }

  void setPluginLanguage(String token, String language) {
    setPluginData(token, token, "1", "Asha", "9876543210", "e", language, "c", languageCallback);
    idle();
  }

  @Test // Flutter init, upload roll-back and resume, upgrade check, topics, FCM upload, alarm
  public void startUp() throws Exception {
    // With nothing stored, init sends an empty data string.
    assertEquals("", initWithVideoState(-1));
    assertTrue(isInit);
    // Subscribed to the old version's topic so the upgrade can be seen to drop it.
    firebaseMessaging.subscribeToTopic("SMARTSKILL_10");
    signIn();
    preferences.setFcm("tok");
    preferences.setAppVersion(10);
    // Stored state 3 comes back as 1 and restarts the upload at 1; the app version moves from 10
    // to 11, topics follow, and the stored token reaches the server.
    assertEquals(videoJson("v", 1), initWithVideoState(3));
    assertEquals(1, startedUploadState());
    assertEquals(11, preferences.getAppVersion());
    Set<String> topics = firebaseMessaging.getTopics();
    assertTrue(topics.containsAll(List.of("SMARTSKILL", "SMARTSKILL_11")) && !topics.contains("SMARTSKILL_10"));
    assertEquals("tok", server.userField("9876543210", "fcm_token"));
    // With version 0 the old topic SMARTSKILL_0 stays subscribed, unlike SMARTSKILL_10 above.
    firebaseMessaging.subscribeToTopic("SMARTSKILL_0");
    preferences.setAppVersion(0);
    // Stored state 5 comes back as 2 and restarts the upload at 2.
    assertEquals(videoJson("v", 2), initWithVideoState(5));
    assertEquals(2, startedUploadState());
    assertTrue(firebaseMessaging.getTopics().contains("SMARTSKILL_0"));
    // State 4 starts no upload service.
    initWithVideoState(4);
    assertEquals(-1, startedUploadState());
    // Dart can also start the upload service through this channel.
    dartMessenger().callFromDart("video_challenges_channel", "start_video_upload_service", "{\"video\":{\"state\":1}}", null);
    assertEquals(1, startedUploadState());
  }

  @Test // language choice, failure; canLaunchSDK; the hand-over's first start syncs, then opens home
  public void pluginDataAndLaunch() throws Exception {
    // "fr" is accepted but stored as "en"; the callback fires only after idle, and launching stays
    // refused until last_init_date is set.
    setPluginData("a", "r", "1", "Asha", "9876543210", "e", "fr", "c", languageCallback);
    assertFalse(canLaunchSDK());
    idle();
    assertEquals("ok", callbackResult);
    assertEquals("en", preferences.getCurrentLanguage());
    assertFalse(canLaunchSDK());
    // Written straight into the preferences file, so canLaunchSDK sees an init date.
    application.getSharedPreferences("smartskill_prefs", 0).edit().putLong("last_init_date", 1).apply();
    assertTrue(canLaunchSDK());
    // A logged-out user can't launch.
    preferences.setLoggedIn(false);
    assertFalse(canLaunchSDK());
    // An empty token fails, with a message containing 401.
    setPluginLanguage("", "hi");
    assertTrue(callbackResult.contains("401"));
    assertFalse(canLaunchSDK());
    // Upper-case "HI" is taken as Hindi, language id 2.
    setPluginLanguage("a", "HI");
    assertEquals(2, preferences.getCurrentLanguageId());
    // The first splash start syncs the Hindi content and then opens home.
    assertStarted(open(BaseSplashActivity.class, null), HomeActivity.class);
    assertEquals("बोलचाल की अंग्रेज़ी", get(ContentDbHandler.class).getCourses().get(0).getName());
    // Port 0 binds a free port; the server answers every path with a language list holding only
    // "fr".
    HttpServer languageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    languageServer.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("{\"languages\":[{\"short_name\":\"fr\"}]}".getBytes());
      exchange.close();
    });
    languageServer.start();
    RunTimeAppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + languageServer.getAddress().getPort() + "/");
    // Koin is restarted after the base URL change, so the next check runs against this server's
    // list and "hi" is reported invalid.
    com.dalterix.init.di.KoinDIKt.start(application);
    setPluginLanguage("a", "hi");
    languageServer.stop(0);
    assertEquals("invalid", callbackResult);
  }

  @Test // host's messaging service: SDK notification, new token stored and uploaded
  public void push() throws Exception {
    var messagingService = Robolectric.buildService(SettleInMessagingService.class).create().get();
    // Without source "smartskill" the message posts no SDK notification.
    messagingService.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "T").build());
    assertNull(shadowOf(notificationManager).getNotification(FCM_NOTIFICATION));
    messagingService.onMessageReceived(new RemoteMessage.Builder("x").addData("source", "smartskill").addData("title", "T")
        .addData("action_target", "topic").addData("topic_id", "12").build());
    Intent tapped = tapIntent(FCM_NOTIFICATION);
    assertTrue(tapped.getComponent().getClassName().endsWith("HomeActivity"));
    assertEquals("topic", tapped.getStringExtra("action_target"));
    assertEquals(12, tapped.getIntExtra("topic_id", 0));
    signIn();
    preferences.setFcmUploadedToServer(true);
    // A new token is stored and marked as not yet uploaded.
    messagingService.onNewToken("t2");
    assertEquals("t2", preferences.getFcm());
    assertFalse(preferences.isFcmUploadedToServer());
    uploadFcmToken();
    idle();
    assertTrue(preferences.isFcmUploadedToServer());
    assertEquals("t2", server.userField("9876543210", "fcm_token"));
    // With an empty stored token, the upload sends 36 characters of hex digits and dashes in its
    // place.
    preferences.setFcm("");
    uploadFcmToken();
    assertTrue(server.userField("9876543210", "fcm_token").matches("[0-9a-f-]{36}"));
  }

  @Test // alarm -> job -> BOTD notification -> subtopic; clearSDKData
  public void dailyJobThenClear() throws Exception {
    signIn();
    get(UserSpecificDbHandler.class).markCompleted(111, 1);
    initWithVideoState(-1);
    // Fires the alarm that init scheduled; the idle runs what it posts.
    shadowOf(application.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
    idle();
    runDailyJob();
    // Opening home with the BOTD notification's tap intent starts the subtopic's unit.
    Intent unit = shadowOf(open(HomeActivity.class, tapIntent(BOTD_NOTIFICATION))).getNextStartedActivity();
    assertTrue(unit.getComponent().getClassName().endsWith("UnitDisplayActivity"));
    assertEquals(112, unit.getIntExtra("sub_topic_id", 0));
    // Clearing logs the user out and empties both content and progress.
    new SmartSkill().clearSDKData();
    assertFalse(preferences.isLoggedIn());
    assertTrue(get(ContentDbHandler.class).isEmpty());
    assertTrue(get(UserSpecificDbHandler.class).getCompletedSubTopicIds().isEmpty());
  }

  /**
   * The last upload service runUpload built, checked by states for having stopped itself.
   */
  VideoUploadService service;

  JSONObject lastSentToDart(String method) throws Exception {
    // Keeps only calls to this method and parses the last one's argument string as JSON; with no
    // such call, get throws IndexOutOfBoundsException.
    List<MethodCall> calls = dartMessenger().sentToDart("video_challenges_channel");
    calls.removeIf(call -> !call.method.equals(method));
    return new JSONObject((String) calls.get(calls.size() - 1).arguments);
  }

  String videoJson(String name, int state) {
    // For example, ("v", 1) gives {"fileName":"v","state":1}.
    return "{\"fileName\":\"" + name + "\",\"state\":" + state + "}";
  }

  void writeVideo(String path, String text) throws Exception {
    // A path such as "c/f" writes into the "c" subfolder that runUpload passes as the compressed
    // video path.
    Files.writeString(new File(temporaryFolder.getRoot(), path + ".mp4").toPath(), text);
  }

  void runUpload(int state, String name, int endState) throws Exception {
    String folder = temporaryFolder.getRoot().getPath();
    // Builds the request from JSON with Gson: the temporary folder as the video path and its "c"
    // subfolder for the compressed copy.
    VideoToUpload video = new Gson().fromJson("{\"video\":" + videoJson(name, state) + ",\"videoPath\":\"" + folder
        + "\",\"compressedVideoPath\":\"" + folder + "/c\"}", VideoToUpload.class);
    // create then startCommand runs the upload; with the trampoline its network calls finish
    // inside this line.
    service = Robolectric.buildService(VideoUploadService.class, new Intent().putExtra("data", video)).create().startCommand(0, 1).get();
    idle();
    JSONObject uploadData = lastSentToDart("upload_data");
    // Data and block are joined into one string so one assertion checks both.
    assertEquals(videoJson(name, endState) + " false", uploadData.get("data") + " " + uploadData.get("block"));
  }

  @Test // start message, fragment added once, five calls forwarded
  public void screen() throws Exception {
    var controller = Robolectric.buildActivity(VideoChallengeActivity.class).setup();
    // A plain start sends no action target.
    assertTrue(lastSentToDart("start").isNull("action_target"));
    VideoChallengeActivity.moveToTarget(controller.get(), "t", "d");
    // moveToTarget starts the activity again; opening it sends a start message that carries the
    // target and data.
    next(controller.get());
    assertEquals("t d", lastSentToDart("start").get("action_target") + " " + lastSentToDart("start").get("action_data"));
    VideoChallengeActivity activity = controller.recreate().get();
    // After recreate the fragment is present once, not added a second time.
    assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    var flutterFragment = (FlutterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // Five host events, which the fragment records as forwarded in this order.
    activity.onBackPressed();
    controller.newIntent(new Intent());
    activity.onRequestPermissionsResult(1, new String[0], new int[0]);
    controller.userLeaving();
    activity.onTrimMemory(5);
    assertEquals(List.of("onBackPressed", "onNewIntent", "onRequestPermissionsResult", "onUserLeaveHint", "onTrimMemory:5"),
        flutterFragment.forwardedCalls());
  }

  @Test // 1 -> 3 with Retry; retries -> 5; 3 -> 1 -> 2 -> 4, the server stores the compressed copy; 5 -> 2; unknown; no intent
  public void states() throws Exception {
    signIn();
    File uploaded = new File(server.uploadsDir(), "b.mp4");
    // Deleted first so the later read sees only the file this test uploads.
    uploaded.delete();
    // No file named m exists, so the run ends at 3 with a Retry action and a tap that carries the
    // video.
    runUpload(1, "m", 3);
    assertEquals("Retry", shadowOf(notificationManager).getNotification(9992).actions[0].title);
    assertEquals(videoJson("m", 3), tapIntent(9992).getStringExtra("extra_data"));
    writeVideo("empty", "");
    runUpload(1, "empty", 5);
    // The empty file is sent four times at state 2 before the run ends at 5.
    assertEquals(4, server.log().stream().filter(line -> line.contains("video=" + videoJson("empty", 2))).count());
    writeVideo("b", "x");
    runUpload(3, "b", 4);
    assertEquals("x", Files.readString(uploaded.toPath()));
    assertEquals("move_to_whats_new", tapIntent(9992).getStringExtra("action_target"));
    writeVideo("c/f", "y");
    // f exists only in the compressed folder "c" and still uploads, ending at 4.
    runUpload(5, "f", 4);
    // The unknown state 9 comes back unchanged and the service stops itself.
    runUpload(9, "u", 9);
    assertTrue(shadowOf(service).isStoppedBySelf());
    service = Robolectric.buildService(VideoUploadService.class).create().get();
    // A start with a null intent also makes the service stop itself.
    service.onStartCommand(null, 0, 2);
    assertTrue(shadowOf(service).isStoppedBySelf());
  }
}

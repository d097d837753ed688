/*
 * Sets up and services the SmartSkill layer inside a host Android application. init runs a fixed
 * chain: runtime config is stored before Koin starts, Koin before the Flutter engine and the
 * shared-preference reads, and the version check before push setup and the nightly sync alarm,
 * ending with isInit set. Many methods fetch SmartSkillSharedPreferencesNew from the Koin
 * container that init starts through KoinDIKt. setPluginData stores login state and picks a
 * language over the network, and canLaunchSDK later gates relaunch on that login and the last init
 * time. Push helpers route Firebase messages and tokens through PushNotification and
 * SyncDataUtility, and clearSDKData wipes preferences and both databases.
 */
package com.dalterix.init;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dalterix.init.di.KoinDIKt;
import com.dalterix.smartskill.flutter.VideoUploadService;
import com.dalterix.smartskill.notification.InAppNotificationJobService;
import com.dalterix.smartskill.sync.receiver.DailySyncJobReciever;
import com.dalterix.smartskill.util.LocaleManager;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.smartskill.common.Logger;
import com.smartskill.common.flutter.VideoToUpload;
import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.TableOperations;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.data.network.SyncDataUtility;
import com.smartskill.data.network.pojo.Language;
import com.smartskill.viewmodel.AppUsageTracker;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.koin.java.standalone.KoinJavaComponent;

import timber.log.Timber;

/**
 * Class to contain all static methods of SmartSkill
 */
@SuppressWarnings("WeakerAccess")
class SmartSkillBase {

    /**
     * Set only as the last step of init, so it stays false if any earlier startup step throws.
     */
    static boolean isInit = false;

    /**
     * Returns whatever LocaleManager.setLocale builds from the given context, so callers attach
     * that result rather than the original.
     */
    public static Context setBaseContext(Context base) {
        return LocaleManager.setLocale(base);
    }

    public static void init(final Application application, SmartSkillConfig config) {
        AppUsageTracker.initialize(application);
        // Must come before createFlutterEngine, which reads the base URL from RunTimeAppConfig to
        // pass to Dart.
        setRunTimeConfig(config);
        KoinDIKt.start(application);
        createFlutterEngine(application, config);
        // Every Timber log after this point also reaches CrashReportingTree.
        Timber.plant(new CrashReportingTree());
        // The creator ignores the tag and always returns an InAppNotificationJobService, so every
        // job JobManager creates uses that one class.
        JobCreator jobCreator = tag -> new InAppNotificationJobService();
        JobManager.create(application).addJobCreator(jobCreator);
        SmartSkillSharedPreferencesNew sharedPreferencesNew = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        // Resets the text-to-speech button click flag on every startup.
        sharedPreferencesNew.setTTSButtonClickedStatus(false);
        // Check for version code upgrades that require tasks on Upgrade
        checkUpgrade(sharedPreferencesNew);
        PushNotification.initialize();
        // The alarm is scheduled only when the user is logged in and no job is already flagged as
        // scheduled.
        setJobDispatcherSetterAlarm(application, sharedPreferencesNew);
        isInit = true;
    }

    /**
     * Starts a Dart engine from its default entrypoint, caches it, restarts any interrupted video
     * upload, then sends startup settings to Dart over a method channel and listens for upload
     * requests.
     */
    private static void createFlutterEngine(final Application application, SmartSkillConfig config) {
        FlutterEngine flutterEngine = new FlutterEngine(application);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Stored under the key "flutter_engine" in the process-wide FlutterEngineCache.
        FlutterEngineCache.getInstance().put("flutter_engine", flutterEngine);
        final SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        final Gson gson = new Gson();
        //if video upload service is not been running make block video submission false.
        boolean isUploadServiceRunning = VideoUploadService.isRunning(application);
        // The block flag is cleared only when no upload service runs, so a block left behind by a
        // stopped process does not keep submissions locked.
        if (!isUploadServiceRunning) {
            prefs.setBlockVideoSubmission(false);
        }
        final String value = prefs.getVideoUploadData();
        String data;
        if (!TextUtils.isEmpty(value)) {
            // The saved JSON describes one upload, and its video.state decides whether and from
            // which stage the upload resumes.
            final VideoToUpload pendingUpload = gson.fromJson(value, VideoToUpload.class);
            //resume the pending video upload if the service is not running and the upload has not finished
            if (!isUploadServiceRunning && pendingUpload.video.state != VideoUploadService.USER_SAVED_VIDEO_UPLOAD_DONE_STATE) {
                //if video  compression failed then send back to user saved video state
                //if video upload failed then send back to video compression done state.
                if (pendingUpload.video.state == VideoUploadService.USER_SAVED_VIDEO_COMPRESSION_FAILED_STATE) {
                    // Failed compression restarts from the marked-for-upload stage so compression
                    // runs again, while a failed upload restarts from compression-done so only the
                    // upload repeats.
                    pendingUpload.video.state = VideoUploadService.USER_SAVED_VIDEO_MARKED_FOR_UPLOAD_STATE;
                } else if (pendingUpload.video.state == VideoUploadService.USER_SAVED_VIDEO_UPLOAD_FAILED_STATE) {
                    pendingUpload.video.state = VideoUploadService.USER_SAVED_VIDEO_COMPRESSION_DONE_STATE;
                }

                // Other unfinished states resume unchanged; a finished upload or an already
                // running service skips the restart.
                startVideoUploadService(application, pendingUpload);
            }
            // Dart receives the saved video even when it was finished or not restarted; with
            // nothing saved it receives an empty string.
            data = gson.toJson(pendingUpload.video);
        } else {
            data = "";
        }
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "video_challenges_channel");
        final Map<String, Object> args = new HashMap<>();
        args.put("base_url", RunTimeAppConfig.getInstance().getBaseUrl());
        // Colors are sent as "#" plus Integer.toHexString of the ARGB int, so the opaque
        // 0xFF3366CC becomes "#ff3366cc" with alpha first, and an alpha below 0x10 gives fewer
        // than eight digits.
        args.put("primaryColor", "#" + Integer.toHexString(ContextCompat.getColor(application, R.color.sk_colorPrimary)));
        args.put("primaryColorDark", "#" + Integer.toHexString(ContextCompat.getColor(application, R.color.sk_colorPrimaryDark)));
        args.put("accentColor", "#" + Integer.toHexString(ContextCompat.getColor(application, R.color.sk_colorAccent)));
        args.put("secondaryColor", "#" + Integer.toHexString(ContextCompat.getColor(application, R.color.color_secondary)));
        args.put("data", data);
        args.put("block", prefs.shouldBlockVideoSubmission());
        JSONObject jsonObject = new JSONObject(args);
        // All args travel as one JSON string; the init call is sent before the handler below is
        // registered.
        channel.invokeMethod("init", jsonObject.toString());
        // Only start_video_upload_service with a String argument is acted on; other methods and
        // other argument types are ignored.
        channel.setMethodCallHandler((call, result) -> {
            if ("start_video_upload_service".equals(call.method)) {
                if (call.arguments instanceof String) {
                    VideoToUpload videoToUpload = gson.fromJson((String) call.arguments, VideoToUpload.class);
                    startVideoUploadService(application, videoToUpload);
                }
            }
        });
    }

    /**
     * The VideoToUpload goes in as the "data" extra; from Android O on, startForegroundService is
     * used, which requires the service to call startForeground soon after starting.
     */
    private static void startVideoUploadService(final Application application, final VideoToUpload videoToUpload) {
        final Intent serviceIntent = new Intent(application, VideoUploadService.class);
        serviceIntent.putExtra("data", videoToUpload);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(serviceIntent);
        } else {
            application.startService(serviceIntent);
        }
    }

    /**
     * Credentials and profile are written before the language request, so they persist even if
     * that request fails.
     */
    public static void setPluginData(String accessToken, String refreshToken, String userId, String userName, String phoneNumber,
                                     String emailId, String language, String channel, final GetLanguageCallback callback) {
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        prefs.setOtpVerified(true);
        prefs.setLoggedIn(true);
        prefs.setUserName(userName);
        prefs.setUserMobile(phoneNumber);
        prefs.setUserEmail(emailId);
        prefs.setAccessToken(accessToken);
        prefs.setRefreshToken(refreshToken);
        prefs.setUserId(userId);
        prefs.setLastAppOpenTimestamp(System.currentTimeMillis());
        // Use the requested language if it is available, otherwise fall back to the default language
        KoinJavaComponent.get(LoginUtility.class).getLanguageList(accessToken, refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(languageResponse -> {
                    // Becomes true when any listed language's short name equals the requested one,
                    // ignoring case.
                    boolean isChannelAccessible = false;
                    Language defaultLangItem = null;
                    if (languageResponse.getLanguageList() != null && languageResponse.getLanguageList().size() > 0) {
                        for (Language langItem : languageResponse.getLanguageList()) {
                            // With several default items the last one is kept, and each matching
                            // item overwrites the current language, so the last match wins.
                            if (langItem.isDefault() == 1) {
                                defaultLangItem = langItem;
                            }
                            if (langItem.getShortName().equalsIgnoreCase(language)) {
                                prefs.setCurrentLanguage(langItem.getIdLanguage(), langItem.getShortName());
                                isChannelAccessible = true;
                            }
                        }
                    }

                    // Example: for a list of en (default) and hi, the request "HI" selects hi and
                    // "fr" falls back to en, both calling onSuccess; an empty list with no default
                    // calls onInvalidLanguage and leaves the last init date unchanged.
                    if (isChannelAccessible) {
                        prefs.setLastInitDate();
                        callback.onSuccess();
                    } else {
                        if (defaultLangItem != null) {
                            prefs.setLastInitDate();
                            prefs.setCurrentLanguage(defaultLangItem.getIdLanguage(), defaultLangItem.getShortName());
                            callback.onSuccess();
                        } else {
                            callback.onInvalidLanguage();
                        }
                    }
                }, error -> {
                    // Only the throwable's message is forwarded, and it can be null.
                    callback.onFailure(error.getMessage());
                });
    }

    /*
    If Refresh token and access token is present then only you can initialise SDK
    If it is greater than one day then only you can reinitialise SMART SKILL SDK
    */
    public static boolean canLaunchSDK() {
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        if (prefs.isLoggedIn()) {
            // Both stored tokens must be non-empty.
            if (prefs.getAccessToken().length() > 0 && prefs.getRefreshToken().length() > 0) {
                Long lastInitDate = prefs.getLastInitDate();
                Long currentDate = System.currentTimeMillis();
                // A stored date of -1 or lower blocks launch; otherwise more than 86,400,000 ms
                // must have passed, so exactly 24 hours later still returns false.
                if (lastInitDate > -1L) {
                    // one day in milliseconds
                    if ((currentDate - lastInitDate) > 86400000L) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies the host's base URL and analytics settings into the RunTimeAppConfig singleton that
     * the Flutter setup reads.
     */
    private static void setRunTimeConfig(SmartSkillConfig smartSkillConfig) {
        RunTimeAppConfig runTimeAppConfig = RunTimeAppConfig.getInstance();
        runTimeAppConfig.setBaseUrl(smartSkillConfig.getBaseUrl());
        runTimeAppConfig.setAnalytics(smartSkillConfig.isAnalyticsEnabled(), smartSkillConfig.getAnalyticsId());
    }

    /**
     * The saved code is raised whenever it is lower than the current one; a saved 0 means nothing
     * was recorded, so unsubscription runs only on a real upgrade, e.g. saved 10 with current 11
     * unsubscribes version 10.
     */
    private static void checkUpgrade(SmartSkillSharedPreferencesNew sharedPreferencesNew) {
        int oldAppVersionCode = sharedPreferencesNew.getAppVersion();
        if (oldAppVersionCode < BuildConfig.VERSION_CODE) {
            sharedPreferencesNew.setAppVersion(BuildConfig.VERSION_CODE);
            if (oldAppVersionCode != 0 /*Extra caution to make sure that this only runs on upgradation, not on fresh install*/) {
                PushNotification.unsubscribeAppVersion(oldAppVersionCode);
            }
        }
    }

    /*
    Determines if the remote message is related to SmartSKill
     */
    public static boolean isSmartSkillNotification(RemoteMessage remoteMessage) {
        // Any exception from PushNotification is logged, and the message is treated as not
        // SmartSkill's.
        try {
            return PushNotification.isSmartSkillNotification(remoteMessage);
        } catch (Exception e) {
            Logger.logFirebaseError(e.getMessage());
            return false; /*Return False is any error occurs while determining the
            Notification to belong to SmartSkill*/
        }
    }

    /*
    Creates the notification and shows on to the device
     */
    public static void handleFcmNotification(Context context, final RemoteMessage remoteMessage) {
        try {
            if (isSmartSkillNotification(remoteMessage)) {
                // The application context is passed rather than the caller's context.
                PushNotification.handleFcmNotification(context.getApplicationContext(), remoteMessage);
            } else {
                Timber.e("Notification doesn't belong to SmartSkill");
            }
        } catch (Exception e) {
            Logger.logFirebaseError(e.getMessage());
        }
    }

    /*
    Save the fcm token received from onNewToken
     */
    public static void saveFcmToken(String fcmToken) {
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        // Marks the new token as not yet sent to the server before storing it.
        prefs.setFcmUploadedToServer(false);
        prefs.setFcm(fcmToken);
    }

    /*
    Common method to upload fcm token to server
     */
    static void uploadFcmToken() {
        SyncDataUtility syncDataUtility = KoinJavaComponent.get(SyncDataUtility.class);
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        // A stored token is uploaded directly; otherwise the token is fetched asynchronously and
        // uploaded in the success listener, and only an exception thrown while starting that
        // request is caught.
        if (!TextUtils.isEmpty(prefs.getFcm())) {
            syncDataUtility.uploadFcmTokenToServer(prefs.getFcm());
        } else {
            try {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult ->
                        syncDataUtility.uploadFcmTokenToServer(instanceIdResult.getToken()));
            } catch (Exception e) {
                Logger.logFirebaseError(e.getMessage());
            }
        }
    }

    /**
     * Schedules one RTC_WAKEUP alarm that broadcasts to DailySyncJobReciever, then records it as
     * scheduled so later inits skip this.
     */
    private static void setJobDispatcherSetterAlarm(Context mContext, SmartSkillSharedPreferencesNew preferences) {
        if (!preferences.isJobScheduled() && preferences.isLoggedIn() /*Only create job when user is logged-in*/) {
            //If job is not scheduled schedule it
            GregorianCalendar cal = new GregorianCalendar();
            // The day is added before hour and minute are zeroed, so a call at 15:40 targets 00:00
            // of the next day; seconds and milliseconds keep their current values.
            cal.add(Calendar.DATE, 1);
            cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
            cal.set(GregorianCalendar.MINUTE, 0);
            // 12 am
            Intent alarmIntent = new Intent(mContext, DailySyncJobReciever.class);
            // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
            // a new alarm replaces any earlier one.
            PendingIntent alarmService = PendingIntent.getBroadcast(mContext.getApplicationContext(), 1,
                    alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmService);
            preferences.setJobScheduled(true);
            Timber.d("setJobDispatcherSetterAlarm: %s", cal.getTime());
        }
    }

    /**
     * The only instance method here; it clears preferences first, then the user tables, then all
     * content tables through their writable databases.
     */
    public void clearSDKData() {
        KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class).clearPreferences();
        UserSpecificDbHandler userSpecificDbHandler = KoinJavaComponent.get(UserSpecificDbHandler.class);
        ContentDbHandler contentDbHandler = KoinJavaComponent.get(ContentDbHandler.class);
        TableOperations.clearUserTables(userSpecificDbHandler.getWritableDatabase());
        ContentDbHandler.clearAllTablesData(contentDbHandler.getWritableDatabase());
    }
}

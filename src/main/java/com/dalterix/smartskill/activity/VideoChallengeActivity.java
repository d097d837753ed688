/*
 * Hosts a Flutter screen on a pre-started engine cached under "flutter_engine". On creation, if
 * that engine is in the cache, it sends a "start" call on "video_challenges_channel" with a JSON
 * string built from the target and payload intent extras. It then attaches a FlutterFragment bound
 * to the cached engine, reusing one found by tag after recreation. New intents, back presses,
 * permission results, user-leave hints and memory trims are forwarded to that fragment.
 */
package com.dalterix.smartskill.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dalterix.smartskill.R;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoChallengeActivity extends AppCompatActivity {

    // Tag that identifies the FlutterFragment within this
    // Activity's FragmentManager.
    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";

    /**
     * These extra keys double as the field names of the JSON start message.
     */
    private static final String ACTION_TARGET = "action_target";
    private static final String ACTION_DATA = "action_data";

    /**
     * Either string may be null and is put into the intent as given.
     */
    public static void moveToTarget(Activity activity, String actionTarget, String actionData) {
        Intent intent = new Intent(activity, VideoChallengeActivity.class);
        intent.putExtra(ACTION_TARGET, actionTarget);
        intent.putExtra(ACTION_DATA, actionData);
        activity.startActivity(intent);
    }

    /**
     * Puts no extras, so the start message carries no target or payload values.
     */
    public static void moveToWhatsNew(Activity activity) {
        Intent intent = new Intent(activity, VideoChallengeActivity.class);
        activity.startActivity(intent);
    }

    // Reference to the FlutterFragment so that calls can be
    // forwarded to it later.
    private FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sk_video_challenge);
        // The engine has to be placed in FlutterEngineCache elsewhere; when it is absent, no start
        // message is sent.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("flutter_engine");
        if ( flutterEngine != null ) {
            MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "video_challenges_channel");
            String actionTarget = getIntent().getStringExtra(ACTION_TARGET);
            String fcmPayload = getIntent().getStringExtra(ACTION_DATA);

            Map<String, String> map = new HashMap<>();
            map.put(ACTION_TARGET, actionTarget);
            map.put(ACTION_DATA, fcmPayload);

            // Sent before the fragment is attached; the Dart side receives it through the running
            // cached engine.
            methodChannel.invokeMethod("start", new JSONObject(map).toString());
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        flutterFragment =
                (FlutterFragment) fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT);

        // flutterFragment will be null the first time the Activity is displayed.
        if (flutterFragment == null) {
            // Instantiate a new FlutterFragment.
            flutterFragment =
                    FlutterFragment.withCachedEngine("flutter_engine")
                            .build();

            // Attach the new FlutterFragment now.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container,
                            flutterFragment,
                            TAG_FLUTTER_FRAGMENT)
                    .commit();
        }

    }

    /**
     * setIntent is not called, so getIntent() keeps returning the launch intent and no new start
     * message is sent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Forward all new intents to the FlutterFragment.
        flutterFragment.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Forward all back navigation requests to the FlutterFragment.
        flutterFragment.onBackPressed();
    }

    /**
     * Forwarded so that Flutter plugins running in the fragment receive permission results.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        flutterFragment.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        );
    }

    @Override
    public void onUserLeaveHint() {
        // Passes the user-leave hint on to the fragment.
        flutterFragment.onUserLeaveHint();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The superclass runs first, then the fragment gets the same trim level.
        flutterFragment.onTrimMemory(level);
    }
}

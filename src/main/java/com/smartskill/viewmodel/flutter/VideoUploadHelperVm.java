/*
 * Keeps the video-challenge upload data and block flag in preferences, uploads a video file with
 * its metadata sent as JSON, and pushes the stored state to Flutter over a method channel each
 * time an UpdateUploadDataEvent arrives. Each instance registers itself with the default EventBus
 * when it is built.
 */
package com.smartskill.viewmodel.flutter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.smartskill.common.flutter.UpdateUploadDataEvent;
import com.smartskill.common.flutter.VideoToUpload;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.SyncDataUtility;
import com.smartskill.data.network.pojo.ApiResponse;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Stores the video upload data and block flag, uploads the compressed video, and hands each
 * change on to Flutter.
 */
public class VideoUploadHelperVm {
    private final SmartSkillSharedPreferencesNew prefs;
    private final SyncDataUtility syncDataUtility;
    private final Gson gson = new Gson();

    public VideoUploadHelperVm(SmartSkillSharedPreferencesNew prefs, SyncDataUtility syncDataUtility) {
        this.prefs = prefs;
        this.syncDataUtility = syncDataUtility;
        EventBus.getDefault().register(this);
    }

    public void setVideoUploadData(String data) {
        prefs.setVideoUploadData(data);
    }

    public void setBlockVideoSubmission(boolean block) {
        prefs.setBlockVideoSubmission(block);
    }

    public Single<ApiResponse> uploadToServer(VideoToUpload.Video video, File file) {
        // A reply with success false becomes an IllegalStateException carrying the server message,
        // so a caller handles refusals and network failures on the same error path.
        return syncDataUtility.uploadVideo(gson.toJson(video), file).map(response -> {
            if (!response.success) {
                throw new IllegalStateException(response.message);
            }
            return response;
        });
    }

    /**
     * Sends "upload_data" on the cached engine's channel with the stored video ("" when none) and
     * the block flag, named as in start-up's "init".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateUploadData(UpdateUploadDataEvent event) {
        // Because delivery is sticky, an event posted before registration still arrives; if no
        // engine is cached under this key, the update is dropped.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_engine");
        if (engine == null) {
            return;
        }
        String value = prefs.getVideoUploadData();
        Map<String, Object> args = new HashMap<>();
        // The stored data is a whole VideoToUpload JSON; only its video part is serialized again
        // and sent, as a string inside the outer JSON object.
        args.put("data", TextUtils.isEmpty(value) ? "" : gson.toJson(gson.fromJson(value, VideoToUpload.class).video));
        args.put("block", prefs.shouldBlockVideoSubmission());
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "video_challenges_channel")
                .invokeMethod("upload_data", new JSONObject(args).toString());
    }
}

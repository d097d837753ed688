/*
 * Covers the content, FCM token, analytics event, survey and video endpoints, reusing
 * LoginUtility's onMain and body helpers. getMeta, submitSurvey and uploadVideo return Singles for
 * the caller to subscribe to. uploadFcmTokenToServer and sendEvent subscribe themselves and only
 * log failures.
 */
package com.smartskill.data.network;

import static com.smartskill.data.network.LoginUtility.body;
import static com.smartskill.data.network.LoginUtility.onMain;

import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.pojo.ApiResponse;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

import timber.log.Timber;

/** Content and reporting operations. Results arrive on the main thread. */
public class SyncDataUtility {
    private final SmartSkillSharedPreferencesNew prefs;
    private final ApiService api;

    public SyncDataUtility(SmartSkillSharedPreferencesNew prefs) {
        this.prefs = prefs;
        api = ApiService.create(prefs);
    }

    public Single<ApiResponse> getMeta(int languageId) {
        return onMain(api.getMeta(languageId));
    }

    public void uploadFcmTokenToServer(String token) {
        // The uploaded flag is set only when the server reports success. On an error or an
        // unsuccessful response, it stays as it was.
        onMain(api.post("fcm", body("token", token))).subscribe(response -> {
            if (response.success) {
                prefs.setFcmUploadedToServer(true);
            }
        }, error -> Timber.e(error, "FCM token upload failed"));
    }

    public void sendEvent(String name, String key, String value) {
        // app_id comes from RunTimeAppConfig at call time, and the response is ignored.
        onMain(api.post("events", body("name", name, "key", key, "value", value,
                "app_id", RunTimeAppConfig.getInstance().getAnalyticsId())))
                .subscribe(response -> { }, error -> Timber.e(error, "Event not sent"));
    }

    public Single<ApiResponse> submitSurvey(int formId, String answer) {
        return onMain(api.post("survey", body("form_id", formId, "answer", answer)));
    }

    public Single<ApiResponse> uploadVideo(String videoJson, File file) {
        // The video metadata goes as a JSON part, and the file goes as an mp4 part under its own
        // name.
        return onMain(api.uploadVideo(RequestBody.create(MediaType.parse("application/json"), videoJson),
                MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(MediaType.parse("video/mp4"), file))));
    }
}

/*
 * Wraps the login, OTP, email and language endpoints. Each returns a Single that runs on the IO
 * scheduler and delivers on the main thread, and saveSession stores a returned session. The two
 * static helpers, onMain and body, are also used by SyncDataUtility.
 */
package com.smartskill.data.network;

import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.pojo.ApiResponse;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/** Login, session and language operations. Results arrive on the main thread. */
public class LoginUtility {
    private final SmartSkillSharedPreferencesNew prefs;
    private final ApiService api;

    public LoginUtility(SmartSkillSharedPreferencesNew prefs) {
        this.prefs = prefs;
        // Each instance builds its own ApiService, so the base URL must already be set when this
        // runs.
        api = ApiService.create(prefs);
    }

    /**
     * The Single is cold: nothing is sent until the caller subscribes, and each subscription sends
     * the request again.
     */
    static Single<ApiResponse> onMain(Single<ApiResponse> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the arguments as key, value pairs; for example, body("mobile", "123", "otp", "9")
     * gives {mobile=123, otp=9}. An odd count overruns the array on the last key, a non-String key
     * fails the cast, and a repeated key keeps its later value.
     */
    static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    public Single<ApiResponse> getCountries() {
        return onMain(api.getCountries());
    }

    public Single<ApiResponse> sendOtp(String mobile, String countryCode) {
        return onMain(api.post("otp/send", body("mobile", mobile, "country_code", countryCode)));
    }

    public Single<ApiResponse> resendOtp(String mobile) {
        return onMain(api.post("otp/resend", body("mobile", mobile)));
    }

    public Single<ApiResponse> verifyOtp(String mobile, String otp) {
        return onMain(api.post("otp/verify", body("mobile", mobile, "otp", otp)));
    }

    public Single<ApiResponse> updateUserName(String name) {
        return onMain(api.post("user/name", body("name", name)));
    }

    public Single<ApiResponse> getLanguageList(String accessToken, String refreshToken) {
        return onMain(api.getLanguages(accessToken, refreshToken));
    }

    public Single<ApiResponse> checkEmail(String email) {
        return onMain(api.post("email/check", body("email", email)));
    }

    public Single<ApiResponse> sendEmailCode(String email) {
        return onMain(api.post("email/code", body("email", email)));
    }

    public Single<ApiResponse> emailLogin(String email, String password) {
        return onMain(api.post("email/login", body("email", email, "password", password)));
    }

    public Single<ApiResponse> verifyEmailCode(String email, String code, String password) {
        return onMain(api.post("email/verify", body("email", email, "code", code, "password", password)));
    }

    /**
     * Stores the returned tokens and profile, and later requests pick the tokens up through the
     * ApiService interceptor. Each setter applies its own edit, and the logged-in flag is not
     * touched here.
     */
    public void saveSession(ApiResponse session) {
        prefs.setAccessToken(session.accessToken);
        prefs.setRefreshToken(session.refreshToken);
        prefs.setUserId(session.userId);
        prefs.setUserName(session.name);
        prefs.setUserEmail(session.email);
        prefs.setUserMobile(session.mobile);
        prefs.setOtpVerified(true);
        prefs.setLastAppOpenTimestamp(System.currentTimeMillis());
    }
}

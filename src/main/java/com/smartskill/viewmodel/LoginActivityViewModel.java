/*
 * Drives mobile-number login: it loads the country list, sends the OTP and reports each step as an
 * integer on loginStateData, while message and messageTitle hold the text for the current state.
 * Both text fields are set before setValue, so an observer can read them as soon as the state
 * changes.
 */
package com.smartskill.viewmodel;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalterix.smartskill.R;
import com.smartskill.common.pojo.CountryCode;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.LoginUtility;

import java.io.IOException;
import java.util.List;

/**
 * Mobile login. Login states: 1 sending (progress), 2 OTP sent, 3 no server (toast), 4 number
 * refused and 5 server error (alerts with getMessageTitle and getMessage).
 */
public class LoginActivityViewModel extends ViewModel {
    private final LoginUtility loginUtility;
    private final SmartSkillSharedPreferencesNew prefs;
    private final AppConfig appConfig;
    private final MutableLiveData<Integer> loginStateData = new MutableLiveData<>();
    private final MutableLiveData<List<CountryCode>> countryList = new MutableLiveData<>();
    /**
     * Overwritten on each state change; state 3 sets only this, so messageTitle can still hold a
     * title from an earlier failure.
     */
    private String message;
    private String messageTitle;

    public LoginActivityViewModel(LoginUtility loginUtility, SmartSkillSharedPreferencesNew prefs, AppConfig appConfig) {
        this.loginUtility = loginUtility;
        this.prefs = prefs;
        this.appConfig = appConfig;
    }

    public void start(Activity activity) {
        // A failed country fetch goes through the same error path as login, so it also raises
        // state 3 or 5.
        loginUtility.getCountries().subscribe(response -> countryList.setValue(response.countries),
                error -> onError(activity, error));
    }

    public void beginLogin(String mobile, String countryCode, Activity activity) {
        // Set before state 1, so the progress display can show the sending text at once.
        message = activity.getString(R.string.sk_sending_otp);
        loginStateData.setValue(1);
        loginUtility.sendOtp(mobile, countryCode).subscribe(response -> {
            if (response.success) {
                // The number is stored only on success; the OTP screen and its resend call read it
                // back from prefs.
                prefs.setUserMobile(mobile);
                loginStateData.setValue(2);
            } else {
                messageTitle = response.title;
                message = response.message;
                loginStateData.setValue(4);
            }
        }, error -> onError(activity, error));
    }

    private void onError(Activity activity, Throwable error) {
        // An IOException marks a network failure and gives state 3 with no title; any other
        // throwable gives state 5 with a generic title and the throwable's own message, which may
        // be null.
        if (error instanceof IOException) {
            message = activity.getString(R.string.sk_no_internet);
            loginStateData.setValue(3);
        } else {
            messageTitle = activity.getString(R.string.sk_error);
            message = error.getMessage();
            loginStateData.setValue(5);
        }
    }

    public boolean isChangeLoginMethodEnabled() {
        return appConfig.isChangeLoginMethodEnabled();
    }

    public LiveData<Integer> getLoginStateData() {
        return loginStateData;
    }

    public LiveData<List<CountryCode>> getCountryList() {
        return countryList;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}

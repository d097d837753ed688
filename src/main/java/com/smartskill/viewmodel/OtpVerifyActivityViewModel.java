/*
 * Verifies the OTP and then loads the user's languages, reporting each step as an integer on
 * state, while resend progress goes to a separate loginStateData so it leaves the main flow alone.
 * After a successful verify, new users get state 9 and returning users get state 4 once languages
 * load; any failure sets message and then state 5. onSyncComplete marks the user logged in and
 * ends the flow with state 8. The broadcast receiver built here fills receivedOtp from an incoming
 * SMS.
 */
package com.smartskill.viewmodel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalterix.smartskill.R;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.data.network.pojo.Language;
import com.smartskill.viewmodel.pojo.QuizUnitPojo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OTP verification. States as OtpVerifyActivity lists them; login states (resend): 1 progress,
 * 2 done, 3 message.
 */
public class OtpVerifyActivityViewModel extends ViewModel {
    /**
     * Action and extra names of the SMS retriever broadcast; getSmsRetrieverAction exposes the
     * action for registering the receiver.
     */
    private static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    private static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    /**
     * The word boundaries make it take the first standalone run of exactly four digits: in "Code
     * 1234, ref 98765" it matches 1234 and no part of 98765.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{4}\\b");

    private final LoginUtility loginUtility;
    private final SmartSkillSharedPreferencesNew prefs;
    private final MutableLiveData<Integer> state = new MutableLiveData<>();
    private final MutableLiveData<Integer> loginStateData = new MutableLiveData<>();
    private String receivedOtp;
    private String message;
    private boolean moreThanOneLanguage;

    public OtpVerifyActivityViewModel(LoginUtility loginUtility, SmartSkillSharedPreferencesNew prefs) {
        this.loginUtility = loginUtility;
        this.prefs = prefs;
    }

    public void verifyOtp(String mobile, String otp) {
        // State 3 marks the request as in flight before any reply arrives.
        state.setValue(3);
        loginUtility.verifyOtp(mobile, otp).subscribe(response -> {
            if (!response.success) {
                onFailure(response.message);
            } else {
                // Runs before fetchLanguages, which reads the access and refresh tokens from
                // prefs.
                loginUtility.saveSession(response);
                if (response.isNewUser) {
                    // New users skip the language request here.
                    state.setValue(9);
                } else {
                    fetchLanguages();
                }
            }
        }, error -> onFailure(error.getMessage()));
    }

    /** A single language becomes the current one; with more, the user picks (state 4 either way). */
    private void fetchLanguages() {
        loginUtility.getLanguageList(prefs.getAccessToken(), prefs.getRefreshToken()).subscribe(response -> {
            List<Language> languages = response.getLanguageList();
            // A reply without the list counts as a failure even when success is true.
            if (!response.success || languages == null) {
                onFailure(response.message);
                return;
            }
            // Every language flagged 1 is written in turn, so with several defaults the last one
            // wins; with none, the stored default is left as it was.
            for (Language language : languages) {
                if (language.isDefault() == 1) {
                    prefs.setDefaultLanguage(language.getShortName());
                }
            }
            // Example: three languages give true and leave the current language for the user to
            // pick; one language is set directly; an empty list gives false, sets nothing and
            // still reaches state 4.
            moreThanOneLanguage = languages.size() > 1;
            if (languages.size() == 1) {
                prefs.setCurrentLanguage(languages.get(0).getIdLanguage(), languages.get(0).getShortName());
            }
            state.setValue(4);
        }, error -> onFailure(error.getMessage()));
    }

    private void onFailure(String failureMessage) {
        message = failureMessage;
        state.setValue(5);
    }

    /**
     * Every resend reply, success or refusal, ends in state 3 with message set; a failed request
     * shows the no-internet text whatever the error was.
     */
    public void resentOTP(Context context) {
        loginStateData.setValue(1);
        loginUtility.resendOtp(prefs.getUserMobile()).subscribe(response -> {
            message = response.success ? context.getString(R.string.sk_otp_resent) : response.message;
            loginStateData.setValue(3);
        }, error -> {
            message = context.getString(R.string.sk_no_internet);
            loginStateData.setValue(3);
        });
    }

    public void onSyncComplete() {
        prefs.setLoggedIn(true);
        state.setValue(8);
    }

    public String getSmsRetrieverAction() {
        return SMS_RETRIEVED_ACTION;
    }

    /**
     * Reads the 4-digit code from the retrieved SMS (state 1); a broadcast without a message is
     * the retriever's time-out (state 2).
     */
    public BroadcastReceiver getSmsBroadcastReceiver(Activity activity) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String sms = intent.getStringExtra(EXTRA_SMS_MESSAGE);
                // A missing extra is matched as empty text, so it falls through to state 2.
                Matcher matcher = OTP_PATTERN.matcher(sms == null ? "" : sms);
                if (matcher.find()) {
                    receivedOtp = matcher.group();
                    state.setValue(1);
                } else {
                    state.setValue(2);
                }
            }
        };
    }

    /** The server offers no on-boarding quiz. */
    public QuizUnitPojo getOnBoardQuizPojo() {
        return null;
    }

    public String getUserMobile() {
        return prefs.getUserMobile();
    }

    public boolean isMoreThanOneLanguage() {
        return moreThanOneLanguage;
    }

    public String getReceivedOtp() {
        return receivedOtp;
    }

    public String getMessage() {
        return message;
    }

    public LiveData<Integer> getState() {
        return state;
    }

    public LiveData<Integer> getLoginStateData() {
        return loginStateData;
    }
}

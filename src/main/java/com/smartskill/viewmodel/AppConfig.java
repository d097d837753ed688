/*
 * Reads each feature flag once from Android resources in the constructor and keeps it in a field,
 * so the values are fixed for the life of the instance and the getters only return them. View
 * models take an instance as a dependency and pass single flags on to their screens.
 */
package com.smartskill.viewmodel;

import android.content.Context;
import android.content.res.Resources;

import com.dalterix.smartskill.R;

/** The app's feature settings, read from res/values/sk_settings.xml. */
public class AppConfig {
    boolean loginTypeEmail;
    boolean changeLoginMethodEnabled;
    boolean screenShotBlocked;
    boolean videoChallengesEnabled;
    boolean brandingEnabled;
    boolean voiceoverEnabled;
    boolean showCourseIntro;

    public AppConfig(Context context) {
        Resources res = context.getResources();
        // Any string other than exactly "email", including one that differs only in case, leaves
        // this false, which the splash view model treats as phone login.
        loginTypeEmail = "email".equals(res.getString(R.string.sk_login_type));
        changeLoginMethodEnabled = res.getBoolean(R.bool.sk_change_login_method);
        screenShotBlocked = res.getBoolean(R.bool.sk_block_screenshot);
        videoChallengesEnabled = res.getBoolean(R.bool.sk_video_challenges);
        brandingEnabled = res.getBoolean(R.bool.sk_branding);
        voiceoverEnabled = res.getBoolean(R.bool.sk_voiceover);
        showCourseIntro = res.getBoolean(R.bool.sk_show_course_intro);
    }

    public boolean isLoginTypeEmail() {
        return loginTypeEmail;
    }

    public boolean isChangeLoginMethodEnabled() {
        return changeLoginMethodEnabled;
    }

    public boolean isScreenShotBlocked() {
        return screenShotBlocked;
    }

    public boolean isVideoChallengesEnabled() {
        return videoChallengesEnabled;
    }

    public boolean isBrandingEnabled() {
        return brandingEnabled;
    }

    /**
     * Not a flag: it returns the drawable resource id itself, whether or not branding is enabled.
     */
    public int getBrandLogo() {
        return R.drawable.sk_branding_logo;
    }

    public boolean isVoiceoverEnabled() {
        return voiceoverEnabled;
    }

    public boolean isShowCourseIntro() {
        return showCourseIntro;
    }
}

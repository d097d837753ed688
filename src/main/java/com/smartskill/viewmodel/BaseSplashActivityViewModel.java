/*
 * Chooses the splash screen's next step from login state and stored content, and reports it when
 * start runs by setting exactly one of four LiveData fields.
 */
package com.smartskill.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;

public class BaseSplashActivityViewModel extends ViewModel {
    private final SmartSkillSharedPreferencesNew prefs;
    private final AppConfig appConfig;
    private final ContentDbHandler contentDbHandler;
    private final MutableLiveData<EventEmailLogin> loginTypeEmail = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loginTypePhone = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showIntroSlides = new MutableLiveData<>();
    private final MutableLiveData<Boolean> syncRequired = new MutableLiveData<>();

    public BaseSplashActivityViewModel(SmartSkillSharedPreferencesNew prefs, AppConfig appConfig, ContentDbHandler contentDbHandler) {
        this.prefs = prefs;
        this.appConfig = appConfig;
        this.contentDbHandler = contentDbHandler;
    }

    /**
     * Order matters: a logged-out user always goes to login first; a logged-in user sees the intro
     * slides only while they are unshown and content is stored; otherwise syncRequired carries
     * true for an empty content store and false when content can already be shown.
     */
    public void start() {
        if (!prefs.isLoggedIn()) {
            if (appConfig.isLoginTypeEmail()) {
                // Carries the stored email and its registered flag in one event object, so an
                // observer gets both at once.
                loginTypeEmail.setValue(new EventEmailLogin(prefs.getUserEmail(), prefs.isEmailRegistered()));
            } else {
                loginTypePhone.setValue(true);
            }
        } else if (!prefs.isIntroSlidesShown() && !contentDbHandler.isEmpty()) {
            showIntroSlides.setValue(true);
        } else {
            syncRequired.setValue(contentDbHandler.isEmpty());
        }
    }

    public boolean isChangeLoginMethodEnabled() {
        return appConfig.isChangeLoginMethodEnabled();
    }

    public LiveData<EventEmailLogin> getLoginTypeEmail() {
        return loginTypeEmail;
    }

    public LiveData<Boolean> getLoginTypePhone() {
        return loginTypePhone;
    }

    public LiveData<Boolean> getShowIntroSlides() {
        return showIntroSlides;
    }

    public LiveData<Boolean> getSyncRequired() {
        return syncRequired;
    }
}

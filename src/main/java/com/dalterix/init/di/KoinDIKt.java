/*
 * Declares the app's dependency graph to Koin in one module when start is called with the
 * Application. Preferences, database handlers, network utilities, AppConfig, SharedModel and
 * VideoUploadHelperVm are singles, built once and reused, so every consumer shares one
 * SmartSkillSharedPreferencesNew. The activity view models are factories, built fresh on each
 * lookup. Every lambda resolves its own dependencies with get only when it runs, so start must
 * come before any KoinJavaComponent.get in the app.
 */
package com.dalterix.init.di;

import android.app.Application;

import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.data.network.SyncDataUtility;
import com.smartskill.viewmodel.AppConfig;
import com.smartskill.viewmodel.BaseSplashActivityViewModel;
import com.smartskill.viewmodel.HomeActivityViewModel;
import com.smartskill.viewmodel.LoginActivityViewModel;
import com.smartskill.viewmodel.OtpVerifyActivityViewModel;
import com.smartskill.viewmodel.RegistrationActivtyViewModel;
import com.smartskill.viewmodel.SharedModel;
import com.smartskill.viewmodel.TopicsActivityViewModel;
import com.smartskill.viewmodel.UnitDisplayActivityViewModel;
import com.smartskill.viewmodel.flutter.VideoUploadHelperVm;

import org.koin.java.standalone.KoinJavaComponent;

import static org.koin.java.standalone.KoinJavaComponent.get;

public class KoinDIKt {
    /**
     * The lambdas capture the Application itself, so the preferences, both database handlers and
     * AppConfig are constructed with it rather than with an activity context.
     */
    public static void start(Application application) {
        KoinJavaComponent.startKoin(new KoinJavaComponent.Module()
                .single(SmartSkillSharedPreferencesNew.class, () -> new SmartSkillSharedPreferencesNew(application))
                .single(ContentDbHandler.class, () -> new ContentDbHandler(application))
                .single(UserSpecificDbHandler.class, () -> new UserSpecificDbHandler(application))
                .single(LoginUtility.class, () -> new LoginUtility(get(SmartSkillSharedPreferencesNew.class)))
                .single(SyncDataUtility.class, () -> new SyncDataUtility(get(SmartSkillSharedPreferencesNew.class)))
                .single(AppConfig.class, () -> new AppConfig(application))
                .single(SharedModel.class, () -> new SharedModel(get(SmartSkillSharedPreferencesNew.class)))
                .single(VideoUploadHelperVm.class, () -> new VideoUploadHelperVm(get(SmartSkillSharedPreferencesNew.class),
                        get(SyncDataUtility.class)))
                .factory(BaseSplashActivityViewModel.class, () -> new BaseSplashActivityViewModel(
                        get(SmartSkillSharedPreferencesNew.class), get(AppConfig.class), get(ContentDbHandler.class)))
                .factory(LoginActivityViewModel.class, () -> new LoginActivityViewModel(get(LoginUtility.class),
                        get(SmartSkillSharedPreferencesNew.class), get(AppConfig.class)))
                .factory(OtpVerifyActivityViewModel.class, () -> new OtpVerifyActivityViewModel(get(LoginUtility.class),
                        get(SmartSkillSharedPreferencesNew.class)))
                .factory(RegistrationActivtyViewModel.class, () -> new RegistrationActivtyViewModel(get(LoginUtility.class),
                        get(SmartSkillSharedPreferencesNew.class), get(UserSpecificDbHandler.class)))
                .factory(HomeActivityViewModel.class, () -> new HomeActivityViewModel(get(SmartSkillSharedPreferencesNew.class),
                        get(SyncDataUtility.class), get(AppConfig.class), get(ContentDbHandler.class), get(UserSpecificDbHandler.class)))
                .factory(TopicsActivityViewModel.class, () -> new TopicsActivityViewModel(get(AppConfig.class),
                        get(ContentDbHandler.class), get(UserSpecificDbHandler.class)))
                .factory(UnitDisplayActivityViewModel.class, () -> new UnitDisplayActivityViewModel(get(AppConfig.class),
                        get(ContentDbHandler.class), get(UserSpecificDbHandler.class))));
    }
}

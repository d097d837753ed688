package com.dalterix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.network.SyncDataUtility;
import com.smartskill.stub.StubApiServer;
import com.smartskill.viewmodel.AppConfig;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.java.standalone.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests run the app as installed: the Application from the manifest, on the stub API server.
 * Network calls run at once on the calling thread; their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubApiServer server;

    @BeforeClass
    public static void startServer() {
        server = StubApiServer.start();
        RunTimeAppConfigValues.BASE_URL = server.url();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The data file's user Asha, logged in, with the English courses synced.
     */
    protected static SmartSkillSharedPreferencesNew signIn() {
        SmartSkillSharedPreferencesNew prefs = get(SmartSkillSharedPreferencesNew.class);
        prefs.setLoggedIn(true);
        prefs.setAccessToken("access");
        prefs.setRefreshToken("refresh");
        prefs.setUserName("Asha");
        prefs.setUserMobile("9876543210");
        prefs.setIntroSlidesShown(true);
        prefs.setCurrentLanguage(1, "en");
        prefs.setDefaultLanguage("en");
        get(SyncDataUtility.class).getMeta(1).subscribe(response -> get(ContentDbHandler.class).saveMeta(response.courses));
        idle();
        return prefs;
    }

    /**
     * Sets one of AppConfig's settings (res/values/sk_settings.xml) for this test.
     */
    protected static void setConfig(String setting, boolean value) throws ReflectiveOperationException {
        Field field = AppConfig.class.getDeclaredField(setting);
        field.setAccessible(true);
        field.setBoolean(get(AppConfig.class), value);
    }
}

/*
 * Base for Robolectric tests that drive the real application. Once per test class, the setup
 * starts the server, points the runtime base URL at it and makes RxJava's io scheduler run work on
 * the calling thread. Helpers open activities, follow started intents, click, type and read views,
 * fetch objects from Koin, sign in through the server and set AppConfig flags by reflection.
 * Results are posted to the main looper, so open, click, typeText and signIn idle it afterwards
 * and the assertions that follow see the finished state.
 */
package com.dalterix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dalterix.smartskill.notification.InAppNotificationJobService;
import com.evernote.android.job.*;
import com.evernote.android.job.util.JobCat;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.network.*;
import com.smartskill.stub.StubApiServer;
import com.smartskill.viewmodel.AppConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.java.standalone.KoinJavaComponent;
import org.robolectric.*;

/**
 * Tests run the app as installed: the Application from the manifest, on the stub API server.
 * Network calls run at once on the calling thread; their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so that the one server started in startServer is shared by every test of the class;
     * subclasses read its log, codes and stored user fields.
     */
    protected static StubApiServer server;
    protected final Application application = RuntimeEnvironment.getApplication();
    /**
     * Fetched from Koin as each test instance is built, which relies on the runner having already
     * created the application.
     */
    protected final SmartSkillSharedPreferencesNew preferences = get(SmartSkillSharedPreferencesNew.class);

    @BeforeClass
    public static void startServer() {
        server = StubApiServer.start();
        RunTimeAppConfigValues.BASE_URL = server.url();
        // The trampoline runs io work on the calling thread, so a subscribe() in a test finishes
        // its request before returning; only work sent to the main thread waits for idle().
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    protected static void idle() {
        // Runs the tasks pending on the main looper, so posted results and UI updates happen
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so the activity is on
        // screen when it is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Takes the intent out of the shadow's record, so it can't be read again; with nothing
        // started it is null and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the component's name, and the same intent is passed on so the new
        // activity gets its extras.
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void assertStarted(Activity from, Class<?> type) {
        // Also takes the started intent out of the record, so a later next or nextStarted on the
        // same activity won't see it again.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T contentView(Activity activity) {
        // The first child of the content frame is the view the activity set as its content; the
        // unchecked cast lets callers assign it to the type they expect.
        return (T) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void typeText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Setting text fires any text watchers at once; the idle then runs whatever they post.
        idle();
    }

    protected void runDailyJob() {
        // Takes the first pending request for the notification job's tag; with none scheduled,
        // next() throws NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(InAppNotificationJobService.TAG).iterator().next();
        // Executes the request at once on this thread rather than waiting for the job scheduler.
        new JobProxy.Common(application, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
    }

    /** The data file's user Asha, logged in through the server by email, with the English courses synced. */
    protected void signIn() {
        LoginUtility loginUtility = get(LoginUtility.class);
        // saveSession runs inside subscribe, which finishes before returning on the trampoline;
        // the idle then delivers anything posted to the main thread.
        loginUtility.emailLogin("asha@example.com", "secret1").subscribe(loginUtility::saveSession);
        idle();
        // Set after the login so that start-up checks see a logged-in user who has seen the intro
        // slides, with language id 1 and code "en".
        preferences.setLoggedIn(true);
        preferences.setIntroSlidesShown(true);
        preferences.setCurrentLanguage(1, "en");
        preferences.setDefaultLanguage("en");
        get(SyncDataUtility.class).getMeta(1).subscribe(response -> get(ContentDbHandler.class).saveMeta(response.courses));
        idle();
    }

    /** Sets one of AppConfig's settings (res/values/sk_settings.xml) for this test. */
    protected static void setConfig(String setting, boolean value) throws ReflectiveOperationException {
        // The name must match a field declared in AppConfig exactly, or NoSuchFieldException is
        // thrown; setBoolean throws IllegalArgumentException if the field isn't a boolean.
        Field field = AppConfig.class.getDeclaredField(setting);
        field.setAccessible(true);
        // Writes into the instance Koin hands out, so any code that reads that instance later sees
        // the new value.
        field.setBoolean(get(AppConfig.class), value);
    }
}

/*
 * Drives the program's start under Robolectric: the manifest's Application, the androidx startup
 * provider and then GameActivity, and checks what the start leaves behind. Before each test, setup
 * resets the analytics start, installs the keystore and creates the startup provider, in that
 * order. The tests then check the ads layer after a one-second idle, the foreground flag after the
 * start's later steps are called directly, and the session tracker across a stop and a restart.
 * The private `field` helper reads state that has no accessor, so the session test can reach the
 * SessionTracker through the Application's registered lifecycle callbacks.
 */
package com.android.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import ads.AdsLifecycleManager;
import app.config2.RemoteConfig;
import app.dialog.TrackingFacade;
import app.reconnect.AppLifecycle;
import app.session.SessionTracker;
import app.tracking.AppUtils;
import com.appsflyer.AppSessionManager;
import keystore.AndroidKeyStoreStandIn;

/**
 * The start from the manifest: Robolectric creates the Application and the launcher Activity.
 * Run it with its log as the program's start: mvn -B test -Dtest=StartTest -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // The host's part before the activities run: the device's keystore and the manifest's startup provider
    @Before
    public void device() throws Exception {
        app.tracking.AnalyticsSdkTest.resetSdk(); // an earlier test's analytics start is kept in this JVM
        AndroidKeyStoreStandIn.install();
        // The authority is the package name plus ".androidx-startup", which is where
        // androidx.startup declares InitializationProvider in the merged manifest; creating the
        // provider runs its onCreate, which starts the discovered initializers.
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
    }

    /**
     * Walks up from the runtime class to the first class that declares a field with this name, so
     * a subclass field hides a superclass field of the same name; if no class up to Object
     * declares it, the loop reaches a null type and throws NullPointerException rather than
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void applicationThenLauncherActivityStartTheAdsLayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // the start stored its context before it returned at the main-process check
        assertSame(RuntimeEnvironment.getApplication(), AppSessionManager.getContext());

        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the ads layer is checked.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // one second: the user-id retry that follows at two seconds reads a key that the hidden strings share
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertSame(activity, AdsLifecycleManager.getInstance().getActivity());
        assertTrue(AdsLifecycleManager.getInstance().initialized);
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        assertTrue(sdk.isInitialized());
    }

    @Test
    public void laterStepsOfTheStartRunWhenCalledBehindItsMainProcessCheck() {
        // under Robolectric AppInitializer.init returns at its main-process check: its later steps, called as it calls
        // them (sendInitialEvents: TrackingFacadeTest; AppSessionManager.init throws on the shared hidden key "")
        RemoteConfig.getInstance().init();
        TrackingFacade.getInstance().init(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(AppLifecycle.getInstance().isForeground());
    }

    @Test
    public void sessionEndsWhenTheGameStopsAndANewOneStartsAfterMoreThan30sAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Object tracker = null;
        // Application keeps its registered lifecycle callbacks in this private list; the tracker
        // registers an inner class, and `this$0` holds the SessionTracker that encloses it. If
        // several match, the last one wins; if none match, tracker stays null and the first field
        // read throws.
        for (Object callbacks : (List<?>) field(app, "mActivityLifecycleCallbacks")) {
            if (callbacks.getClass().getEnclosingClass() == SessionTracker.class) {
                tracker = field(callbacks, "this$0");
            }
        }
        // Pausing and then stopping the only activity must end the session; its id is kept to
        // compare after the restart.
        game.pause().stop();
        assertFalse((Boolean) field(tracker, "sessionActive"));
        Object ended = field(tracker, "sessionId");

        // the pause time the tracker keeps under its hidden key (""), 31 s back
        AppUtils.putAndCommitKey(app, "", System.currentTimeMillis() - 31000);
        // restart() runs onRestart and onStart and then resume; because the stored pause time is
        // 31 s old, which is past the 30 s limit, a new session must start with a different id.
        game.restart().resume();
        assertTrue((Boolean) field(tracker, "sessionActive"));
        assertNotEquals(ended, field(tracker, "sessionId"));
    }
}

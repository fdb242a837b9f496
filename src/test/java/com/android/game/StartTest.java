package com.android.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.AdsLifecycleManager;
import app.config2.RemoteConfig;
import app.dialog.TrackingFacade;
import app.reconnect.AppLifecycle;
import com.appsflyer.AppSessionManager;

/**
 * The start from the manifest: Robolectric creates the Application and the launcher Activity.
 * Run it with its log as the program's start: mvn -B test -Dtest=StartTest -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationThenLauncherActivityStartTheAdsLayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // the start stored its context before it returned at the main-process check
        assertSame(RuntimeEnvironment.getApplication(), AppSessionManager.getContext());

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
}

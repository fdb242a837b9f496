/*
 * Drives TrackingFacade and AdsJsBridge against the real config, ad, dialog, lifecycle and
 * analytics classes under Robolectric. Config replies are applied through LegacyRefresher, and
 * most checks run twice, first with AdsConfig.primarySwitch "off" and then "on", so both app
 * layers must give the same answers. TrackingFacade, AdMediator, PromptDialogManager and
 * AdsLifecycleManager are shared singletons that keep state from one test to the next. For that
 * reason setUp clears the dialog fields and tearDown puts the switch back to "off". Private fields
 * are read through get and written through ConfigJobsTest.set, both by reflection.
 */
package app.dialog;

import static app.config.ConfigJobsTest.GAME;
import static app.config.ConfigJobsTest.REPLY;
import static app.config.ConfigJobsTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import ads.AdsJsBridge;
import ads.AdsLifecycleManager;
import ads.icon.IconAdManager;
import app.config.ConfigJobsTest;
import app.config.RemoteConfigManager;
import app.legacy.LegacyRefresher;
import app.reconnect.AppLifecycle;
import app.tracking.AnalyticsSdk;
import app.tracking.AnalyticsSdkTest;
import com.appsflyer.AdsConfig;
import com.appsflyer.AppSessionManager;
import telrorex.AdMediator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's getters, ad configs, prompt dialog, lifecycle forwarding and timed events, from TrackingFacade /
 * AdsJsBridge through the real classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TrackingFacadeTest {

    /**
     * Flags on AdMediator, one per ad config section, that turn true once that section has been
     * applied; the second test forces all four false and then checks them together.
     */
    private static final String[] AD_CONFIGS = {"interstitialPriorityApplied", "sdkPriorityApplied",
            "iconAdConfigApplied", "iconMediationConfigApplied"};

    private Application application;
    /**
     * getInstance hands back the one process-wide facade, so every test here works on the same
     * object.
     */
    private final TrackingFacade facade = TrackingFacade.getInstance();

    /**
     * Looks up only fields declared on the owner's own runtime class, not inherited ones; an
     * unknown name throws NoSuchFieldException and fails the test.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Runs every task already due on the main looper; a dialog click handler or a posted start
     * stays pending until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // reset returns the Application with the config state cleared. The prompt dialog's fields
        // are cleared as well, so a dialog shown or cancelled by an earlier test cannot block or
        // hide this test's dialogs.
        application = ConfigJobsTest.reset();
        set(PromptDialogManager.getInstance(), "dialog", null);
        set(PromptDialogManager.getInstance(), "dismissed", false);
    }

    @After
    public void tearDown() {
        // The switch is a static field, so leaving it "on" would start the next test on the new
        // side.
        AdsConfig.primarySwitch = "off";
    }

    @Test
    public void gameGettersAnswerFromTheConfigOnBothSidesOfTheSwitch() throws Exception {
        // REPLY holds every value asserted below, such as cooldown 30, name "blue" and country
        // "DE". It is applied once before the loop, which only flips the switch between passes.
        LegacyRefresher.getInstance().applyConfig(REPLY);
        RemoteConfigManager.getInstance().setCachedId("deep-1");
        // "off" runs first, so the "on" pass also shows that flipping the switch needs no second
        // apply of the config.
        for (String side : new String[]{"off", "on"}) {
            AdsConfig.primarySwitch = side;
            assertEquals(30f, AdsJsBridge.getNumberValue("cooldown", 0f), 0f);
            assertTrue(AdsJsBridge.getBooleanValue("flag", false));
            assertTrue(AdsJsBridge.getEnableFunc("flag"));
            assertEquals("blue", AdsJsBridge.getStringValue("name", ""));
            assertEquals("DE", AdsJsBridge.ipCountryCode());
            // The sample rate of 40 and the cooldown of 12.5 come from the same REPLY, read
            // through the facade rather than the JS bridge.
            assertEquals(40f, facade.getSampleRate(), 0f);
            assertEquals(12.5f, facade.getAdCooldownSeconds(), 0f);
            assertEquals("deep-1", facade.getSessionId());
            assertTrue(facade.isInitialized());
            // getCampaign returns JSON text; parsing it checks the campaign entry without
            // depending on the string's layout.
            assertEquals("c1", new JSONObject(facade.getCampaign()).getString("campaign"));
        }
        // the consent and the cached id reached the game
        assertTrue(GAME.contains("true"));
        assertTrue(GAME.contains("deep-1"));
    }

    @Test
    public void adConfigsOfAVersionedConfigReachTheMediatorAndTheIconAds() throws Exception {
        AdMediator mediator = AdMediator.getInstance();
        // The flags start false so the unversioned apply below cannot pass on values left over
        // from an earlier test.
        for (String flag : AD_CONFIGS) {
            set(mediator, flag, false);
        }
        // Removing the version entry leaves the same ad sections without a version; all four flags
        // staying false shows that they are applied only from a versioned config.
        LegacyRefresher.getInstance().applyConfig(REPLY.replace("\"version\":\"3\",", ""));
        for (String flag : AD_CONFIGS) {
            assertFalse(flag, (Boolean) get(mediator, flag));
        }

        LegacyRefresher.getInstance().applyConfig(REPLY);
        for (String flag : AD_CONFIGS) {
            assertTrue(flag, (Boolean) get(mediator, flag));
        }
        // The icon section of REPLY must also reach IconAdManager, whose items map is keyed by
        // icon id.
        assertTrue(((Map<?, ?>) get(IconAdManager.getInstance(), "items")).containsKey("icon-1"));
    }

    @Test
    public void promptDialogShowsOnceOnTheResumedActivityOpensTheTargetAndStaysAwayAfterCancel() throws Exception {
        // setup() drives the activity all the way to resumed, which the dialog needs before it can
        // show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsLifecycleManager.getInstance().activity = activity;
        // enabled is still false at this point, so this call must show nothing even though an
        // activity is set.
        facade.showPromptDialog("update", false, "", "https://127.0.0.1/application");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        AdsLifecycleManager.getInstance().enabled = true;
        // Called twice while the first dialog is still up: the second call must not stack another
        // dialog, so exactly one is shown.
        facade.showPromptDialog("update", false, "", "https://127.0.0.1/application");
        facade.showPromptDialog("update", false, "", "https://127.0.0.1/application");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts a view of the URL argument; idle lets the posted click work
        // run before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://127.0.0.1/application", shadowOf(activity).getNextStartedActivity().getDataString());

        // With a package name and no URL, the dialog targets the package, and its neutral button
        // only closes it.
        facade.showPromptDialog("update", false, "com.other", "");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        facade.showPromptDialog("update", false, "com.other", "");
        // After a cancel, a further call shows nothing, so the count taken below must not grow.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        int shown = ShadowDialog.getShownDialogs().size();
        facade.showPromptDialog("update", false, "com.other", "");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void lifecycleReachesBillingTheBusesAndTheSdkHooksOnBothSides() throws Exception {
        List<Object> bus = new ArrayList<>();
        // The ads bus records event types and the app bus records event data into one shared list,
        // so the assertion below also checks the order across the two buses.
        eventbus.EventBus.getInstance().register((type, data) -> bus.add(type), eventbus.EventType.ACTIVITY_RESUMED);
        eventbus.EventBus.getInstance().register((type, data) -> bus.add(type), eventbus.EventType.ACTIVITY_PAUSED);
        app.event.EventBus.getInstance().register((type, data) -> bus.add(data), app.event.EventType.LIFECYCLE);
        facade.init(application);
        for (String side : new String[]{"off", "on"}) {
            AdsConfig.primarySwitch = side;
            bus.clear();
            // the Application forwards each lifecycle call through AdsLifecycleManager to the facade
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
            // Billing comes up on create and finishes through posted main-looper work, so idle
            // runs before the success flag is read.
            idle();
            assertTrue(side, facade.isBillingInitSuccess());

            controller.start().resume();
            assertTrue(AppLifecycle.getInstance().isForeground());
            // Pause alone moves AppLifecycle to the background. Each bus reports resume and then
            // pause, in that exact order.
            controller.pause();
            assertFalse(AppLifecycle.getInstance().isForeground());
            assertEquals(side, List.of(eventbus.EventType.ACTIVITY_RESUMED, AppLifecycle.LifecycleEvent.RESUMED,
                    eventbus.EventType.ACTIVITY_PAUSED, AppLifecycle.LifecycleEvent.PAUSED), bus);

            // Destroying the activity resets the billing flag, so the next pass starts from false
            // and has to bring billing up again.
            controller.stop().destroy();
            assertFalse(facade.isBillingInitSuccess());
        }
        // The SDK hook writes two lines under this tag in each pass, and there are two passes,
        // which gives four.
        assertEquals(4, ShadowLog.getLogsForTag("MaticooAds").size());
    }

    @Test
    public void timedEventsCarryTheFirstRunFlagOrAnElapsedTimeUnderTwoMinutes() throws Exception {
        // resetSdk drops any earlier backend and cached preferences, so init chooses a fresh
        // backend for this test.
        AnalyticsSdkTest.resetSdk();
        AnalyticsSdk.init(application);
        // init keeps a long under the hidden key "" that the first-run flag reads as a boolean: free it
        application.getSharedPreferences(application.getPackageName(), 0).edit().remove("").commit();
        set(AppSessionManager.class, "isFirstRun", null);
        // Counts the events init has already queued, so only the four sent below are compared.
        int before = AnalyticsSdkTest.queued().size();

        // sendInitialEvents produces the first two of the four events, and both must carry the
        // first-run "true".
        facade.sendInitialEvents();
        set(AppSessionManager.class, "isFirstRun", null);
        set(AppSessionManager.class, "startTime", System.currentTimeMillis() - 5000);
        // startTime is 5 s in the past, so the heartbeat carries an elapsed time of about 5000 ms.
        facade.trackHeartbeat();
        set(AppSessionManager.class, "startTime", System.currentTimeMillis() - 200000);
        // startTime is 200 s in the past, which is over two minutes. The session-start event must
        // then carry neither the flag nor any number of four or more digits.
        facade.trackSessionStart();

        List<String> sent = AnalyticsSdkTest.payloads(AnalyticsSdkTest.queued());
        sent = sent.subList(before, sent.size());
        assertEquals(4, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("true"));
        assertTrue(sent.get(1), sent.get(1).contains("true"));
        // \b50\d\d\b accepts 5000 to 5099, which leaves up to 99 ms for the calls between setting
        // startTime and sending the event.
        assertTrue(sent.get(2), sent.get(2).matches(".*\\b50\\d\\d\\b.*"));
        assertFalse(sent.get(3), sent.get(3).contains("true") || sent.get(3).matches(".*\\b\\d{4,}\\b.*"));
    }
}

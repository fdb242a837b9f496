/*
 * Drives each ad flow from its entry points (AdsJsBridge, MediationSdkInitializer, lifecycle
 * events) through AdMediator and the MAX classes. It checks what reaches the game delegate, the
 * banner container, analytics and crash reporting. Evidence comes from three places: the proxy
 * delegate's calls list, MaxAd log lines filtered by maxLog, and static recording lists on the
 * analytics and Crashlytics classes. Every test starts from AdsTestSupport.reset, and unit ids
 * carry its sequence number, so log lines left by earlier tests in the same process never match.
 */
package telrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrorex.AdsTestSupport.idle;
import static telrorex.AdsTestSupport.maxLog;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationSdkInitializer;
import com.appsflyer.ad.ctrl.admob.AdmobAppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.AdEventListener;
import ads.AdsJsBridge;
import ads.AdsLifecycleManager;
import app.config.RemoteConfigManager;
import app.tracking.AppUtils;
import app.tracking.AnalyticsSdkTest;

/** The ad jobs, each from its entry point to the MAX stand-in and back to AdsBridge's delegate. */
@RunWith(RobolectricTestRunner.class)
public class AdMediationJobsTest {
    private Application app;
    private Activity activity;
    private FrameLayout container;
    private String rew, inter, banner, open;
    /**
     * Each delegate invocation is kept as "method" or "method:firstArg", in call order. Tests
     * clear it when they want to look at a window after some point.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = AdsTestSupport.reset(app);
        // reset increments seq, so n differs in every test and the four unit ids below are new
        // each time.
        int n = AdsTestSupport.seq;
        rew = "rew" + n;
        inter = "int" + n;
        banner = "ban" + n;
        open = "open" + n;
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // RemoteConfigManager is a singleton, so without this an earlier test's config would carry
        // over into this one.
        RemoteConfigManager.getInstance().currentConfig = null;
    }

    // the game's side: records each event AdsBridge hands on, with its payload
    private AdEventListener delegate() {
        // A dynamic proxy implements every AdEventListener method without naming them, recording
        // each call generically.
        return (AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AdEventListener.class},
                (proxy, m, args) -> {
                    // Methods declared on Object also reach the handler. equals answers by
                    // identity, the others answer 0, and none of them are recorded.
                    if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : 0;
                    calls.add(m.getName() + (args == null ? "" : ":" + args[0]));
                    // Methods returning boolean answer true, such as isOfferwallBlocked, which the
                    // revenue test counts. All other methods answer null.
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    private List<String> calls(String... names) {
        List<String> out = new ArrayList<>();
        // Matches on the part before the first colon and keeps call order, so
        // "reportRewardStart:p" passes the name "reportRewardStart".
        for (String c : calls) if (Arrays.asList(names).contains(c.split(":")[0])) out.add(c);
        return out;
    }

    // the ads start-up (ad-unit ids, then the game activity's init); the other tests start from it
    private void start() {
        // The unit ids are passed in order rewarded, interstitial, banner, app-open; the two
        // trailing nulls are left unset.
        MediationSdkInitializer.initialize(app, rew, inter, banner, open, null, null);
        AdsLifecycleManager.getInstance().init(activity, delegate(), container);
        // Idling runs the posted init and load work, so the formats have loaded before the test
        // goes on.
        idle();
    }

    private void processComesToFront() {
        // The process lifecycle is driven directly through its registry. STOP followed by START
        // acts out the app going to the background and coming back.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
    }

    @Test
    public void startUpInitialisesAppLovinWithTheUserAndLoadsTheConfiguredUnits() {
        start();
        // the uid is stored after the start (at login): the retry hands it to AppLovin
        AppUtils.putAndCommitKey(app, decoder.StringDecoder.decode(new byte[]{}, ""), "user-7");
        // Advancing the looper clock by 2 s runs delayed work, such as that retry, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(AppLovinSdk.getInstance(app).isInitialized());
        assertEquals("user-7", AppLovinSdk.getInstance(app).getUserIdentifier());
        assertEquals(1, maxLog("REWARDED", rew, "load filled").size());
        assertEquals(1, maxLog("INTER", inter, "load filled").size());
        assertEquals(1, maxLog("BANNER", banner, "load filled").size());
    }

    @Test
    public void rewardedVideoReachesTheGameAndAnInterstitialStandsInWhenNoneIsReady() {
        start();
        assertTrue(AdsJsBridge.hasRewardedVideoAd("p"));
        MaxAd.setLoadError(new MaxError(204, "no fill")); // the rewarded reload after this show finds nothing
        AdsJsBridge.showRewardedVideoAd("p");
        idle();
        assertEquals(Arrays.asList("reportRewardStart:p", "reportRewardGranted:p", "onRewardedVideoAdClosed:p"),
                calls("reportRewardStart", "reportRewardGranted", "onRewardedVideoAdClosed"));

        calls.clear();
        assertTrue(AdsJsBridge.hasRewardedVideoAd("q"));
        // No rewarded ad filled after the first show, so the interstitial unit shows under
        // placement q. reportRewardStart is then absent, but the grant and the close still reach
        // the game.
        AdsJsBridge.showRewardedVideoAd("q");
        idle();
        assertEquals(1, maxLog("INTER", inter, "show q").size());
        assertEquals(Arrays.asList("reportRewardGranted:q", "onRewardedVideoAdClosed:q"),
                calls("reportRewardStart", "reportRewardGranted", "onRewardedVideoAdClosed"));
    }

    @Test
    public void interstitialShowClickCloseReachTheGameAndMoveTheLastClosedTime() {
        start();
        // With click-on-show, the shown ad also fires a click, so the delegate sees the click
        // between show and close.
        MaxAd.setClickOnShow(true);
        AdsJsBridge.showInterstitialAd("i");
        idle();
        assertEquals(Arrays.asList("reportBannerClick:i", "onInterstitialAdClicked:i", "reportInterstitialClose:i"),
                calls("reportBannerClick", "onInterstitialAdClicked", "reportInterstitialClose"));
        // reset puts lastAdClosedTime back to 0, so any positive value proves the close moved it.
        assertTrue(AdMediator.getInstance().getLastAdClosedTime() > 0);
    }

    @Test
    public void bannerShowsAtTheContainersBottomAndIsRemoved() {
        start();
        AdsJsBridge.showBannerAd(0);
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        // The banner must sit at the container's bottom through FrameLayout.LayoutParams gravity.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).gravity);

        AdsJsBridge.dismissBannerAd();
        idle();
        assertEquals(0, container.getChildCount());
        // A second show adds exactly one view again, confirming that dismiss removed the banner
        // rather than just hiding it.
        AdsJsBridge.showBannerAd(0);
        idle();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aFailedBannerLoadIsLoadedAgainByTheNextShow() {
        // The error is set before start so the initial banner load fails. It is cleared before the
        // show, so the single filled load counted must come from the show's reload.
        MaxAd.setLoadError(new MaxError(204, "no fill"));
        start();
        MaxAd.setLoadError(null);
        AdsJsBridge.showBannerAd(0);
        idle();
        assertEquals(1, maxLog("BANNER", banner, "load filled").size());
    }

    @Test
    public void anAdmobAppOpenAdThatFailsToShowIsDroppedAndItsReloadShows() throws Exception {
        AdmobAppOpenAd admob = new AdmobAppOpenAd(app, open);
        // Sets up a started activity so the app-open ad has something to show over.
        Robolectric.buildActivity(Activity.class).setup();
        admob.fetchAd();
        idle();
        // the loaded ad is spent (e.g. expired): its show fails
        AdsTestSupport.set(AppOpenAd.class, AdsTestSupport.get(AdmobAppOpenAd.class, admob, "appOpenAd"), "shown", true);
        admob.showAdIfAvailable();
        idle();
        admob.showAdIfAvailable();
        idle();
        admob.recycle();
        assertTrue(ShadowLog.getLogsForTag("AppOpenAd").stream().anyMatch(l -> l.msg.equals(open + " show")));
    }

    @Test
    public void appOpenAdLoadsOnTheProcessStartAndShowsWhenTheProcessReturns() {
        // the process starts: the manifest's startup provider attaches ProcessLifecycleOwner to the application
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        start();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertEquals(1, maxLog("APPOPEN", open, "load filled").size());
        // Pausing and stopping the only activity backgrounds the process. Starting it again brings
        // the process to the front, which should show the preloaded app-open ad once.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the owner's stop delay
        game.start();
        idle();
        assertEquals(1, maxLog("APPOPEN", open, "show").size());
    }

    @Test
    public void eachTrackedMaxCallbackReachesAnalyticsAttributionAndTheRevenueListeners() throws Exception {
        analytics.RevenueTracker.getInstance().init(); // as the start does
        // Every fill now reports network net-a, placement place-a and revenue 0.25; the payload
        // filter below relies on the 0.25.
        MaxAd.setFill("net-a", "place-a", 0.25);
        start(); // the banner's paid impression is tracked too: count from here
        // The lists are cleared after start because the banner's tracked callbacks during start
        // would otherwise add to the counts.
        AppsFlyerLib.LOGGED.clear();
        FirebaseAnalytics.LOGGED.clear();
        calls.clear();
        MaxAd.setClickOnShow(true);
        AdsJsBridge.showInterstitialAd("r");
        idle();
        // displayed, clicked, paid and hidden are each tracked: AnalyticsSdk.logAd, attribution, revenue JSON
        assertEquals(4, AppsFlyerLib.LOGGED.size());
        // The delegate is asked isOfferwallBlocked once per tracked callback, giving four for
        // displayed, clicked, paid and hidden.
        assertEquals(4, calls("isOfferwallBlocked").size());
        assertEquals(4, FirebaseAnalytics.LOGGED.size());
        // AnalyticsSdk.logAd payloads name the ad unit, so a payload counts only if it has this
        // interstitial unit and the 0.25 revenue.
        String logAd = "\"adUnitName\":\"" + inter + "\"";
        assertEquals(4, AnalyticsSdkTest.payloads(AnalyticsSdkTest.queued()).stream()
                .filter(p -> p.contains(logAd) && p.contains("\"revenue\":0.25")).count());
    }

    @Test
    public void adUnitIdsFromTheConfigMapReloadEveryFormatAndTheDebuggerOpens() {
        start();
        Map<String, String> ids = new HashMap<>();
        ids.put("", "unit" + AdsTestSupport.seq); // every id is read under the same (hidden) key
        // The map's id is registered first. Then the map entry is changed and updateAdUnitIds
        // reads it again, so every format should reload with the "next" unit.
        MediationSdkInitializer.initFromMap(app, ids);
        ids.put("", "next" + AdsTestSupport.seq);
        MediationSdkInitializer.updateAdUnitIds(false);
        idle();
        String next = "next" + AdsTestSupport.seq;
        assertEquals(1, maxLog("REWARDED", next, "load filled").size());
        assertEquals(1, maxLog("INTER", next, "load filled").size());
        assertEquals(1, maxLog("BANNER", next, "load filled").size());
        // The app-open reload is checked only after the process comes back to the front.
        processComesToFront();
        assertEquals(1, maxLog("APPOPEN", next, "load filled").size());

        AdsJsBridge.showMediationDebugger();
        idle();
        // noneMatch being false means at least one AppLovinSdk log line mentions the debugger.
        assertFalse(ShadowLog.getLogsForTag("AppLovinSdk").stream().noneMatch(l -> l.msg.contains("debugger")));
    }

    @Test
    public void crashReportRecordsEachMessageOncePerVersion() {
        // Repeating a message records nothing new, while a different message records again: two
        // records, with "boom" first.
        AdsJsBridge.reportError("boom");
        AdsJsBridge.reportError("boom");
        AdsJsBridge.reportError("bang");
        assertEquals(2, FirebaseCrashlytics.RECORDED.size());
        assertEquals("boom", FirebaseCrashlytics.RECORDED.get(0).getMessage());
    }
}

package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppSessionManager;
import com.appsflyer.JsonUtil;
import com.appsflyer.MediationSdkInitializer;
import com.appsflyer.PayloadItem;
import com.okspin.sdk.OkSpinSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import GarteNo.Cocos2dxAdJsBridge;
import app.ads.setup.AdsBootstrap;
import app.config.RemoteConfigManager;
import app.seltera.SelteRaManager;
import app.consent.RemoteConfig;
import app.tracking.AnalyticsSdk;
import telrorex.AdMediator;
import pagecache.model.ConfigModels;
import pagecache.model.Store;
import app.tracking.AnalyticsSdkTest;

@RunWith(RobolectricTestRunner.class)
public class AdsJsBridgeTest {

    private Application app;
    private Activity activity;
    private final List<String> evaluated = Cocos2dxJavascriptJavaBridge.EVALUATED;

    static <T> T fresh(Class<T> type, String field) throws Exception {
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T instance = ctor.newInstance();
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, instance);
        return instance;
    }

    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    // Every hidden preference key is "": the value one part stores there (a long, by the analytics start)
    // makes the next part that reads it as another type throw, so it is cleared between the steps.
    public static void clearPrefs() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.android.game", 0).edit().clear().commit();
    }

    /** Fresh bridge state, then the game activity starts the ads as the launcher does (test's own ad unit ids). */
    public static Activity start(Class<? extends Activity> engine, AdEventListener delegate) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        reset(ads.intent.AppUtils.class, "prefs");
        reset(app.core.PrefsUtil.class, "prefs");
        keystore.AndroidKeyStoreStandIn.install();
        AnalyticsSdkTest.resetSdk();
        MaxAd.resetStandIn();
        MaxRewardedAd.resetStandIn();
        AppLovinSdk.resetStandIn();
        Field closed = AdMediator.class.getDeclaredField("lastAdClosedTime");
        closed.setAccessible(true);
        closed.set(AdMediator.getInstance(), 0L);
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(RemoteConfig.getInstance(), null);
        RemoteConfigManager.getInstance().currentConfig = null;
        fresh(AdsBridge.class, "instance");
        fresh(AdsLifecycleManager.class, "instance");
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        com.cocos.lib.CocosJavascriptJavaBridge.EVALUATED.clear();
        ExportJavaFunction.CALLBACKS.clear();
        com.google.firebase.crashlytics.FirebaseCrashlytics.RECORDED.clear();
        AppSessionManager.setContext(app);
        AnalyticsSdk.init(app);
        Activity activity = Robolectric.buildActivity(engine).setup().get();
        MediationSdkInitializer.initialize(app, "rewarded-unit", "interstitial-unit", "banner-unit", "open-unit", null, null);
        clearPrefs();
        AdsLifecycleManager.getInstance().init(activity, delegate, (ViewGroup) activity.findViewById(android.R.id.content));
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = start(Cocos2dxActivity.class, new Cocos2dxAdJsBridge());
    }

    @Test
    public void initStoresConfigMarksReadyReplaysQueuedEventsAndSendsHeartbeat() throws Exception {
        PayloadItem sku = new PayloadItem();
        sku.id = "gem";
        List<PayloadItem> skus = Collections.singletonList(sku);
        assertFalse(AdsBridge.getInstance().reportAdSessions(skus));
        assertTrue(evaluated.isEmpty());

        AdsJsBridge.initWithConfig("key", 2, "{}", "game.");
        idle();
        assertTrue(AdsLifecycleManager.getInstance().enabled);
        assertEquals(2, AdsLifecycleManager.getInstance().getConfigId());
        assertTrue(evaluated.toString(), evaluated.contains("game." + JsonUtil.getGson().toJson(skus)));
        List<String> sent = AnalyticsSdkTest.payloads(AnalyticsSdkTest.queued());
        assertTrue(sent.toString(), sent.get(sent.size() - 1).startsWith("{\"name\":\"\",\"params\":{\"\":"));
    }

    @Test
    public void adCallsShowThroughTheMediatorAndTheirEventsReachTheGame() throws Exception {
        AdsJsBridge.initWithConfig("key", 2, "{}", "game.");
        idle();
        evaluated.clear();
        AdsJsBridge.callbackHasRewardedVideo("call", "level");
        assertEquals(true, ExportJavaFunction.CALLBACKS.get(0).value);
        AdsJsBridge.showRewardedVideoAd("level");
        idle();
        AdsJsBridge.showRewardedVideoWithCallback("call", "bonus");
        idle();
        assertTrue(AdBridge.showRewardedVideoIfReady(activity, "java"));
        idle();
        assertTrue(AdsJsBridge.showRewardedAdImmediate("now"));
        idle();
        AdBridge.showRewardedVideoAd(activity, "jrew");
        idle();
        AdsJsBridge.showInterstitialAd("menu");
        idle();
        AdBridge.showInterstitialAd(activity, "jmenu");
        idle();
        int queued = AnalyticsSdkTest.queued().size();
        AdsJsBridge.rewardedAdBtnExposure("button");
        assertEquals(queued + 1, AnalyticsSdkTest.queued().size());
        // shown, rewarded and closed of each rewarded ad, shown and closed of the interstitial (revenue JSON between)
        List<String> placements = new ArrayList<>();
        for (String script : evaluated) {
            if (!script.startsWith("game.{")) placements.add(script);
        }
        assertEquals("[game.level, game.level, game.level, game.bonus, game.bonus, game.bonus, game.java, game.java,"
                + " game.java, game.now, game.now, game.now, game.jrew, game.jrew, game.jrew, game.menu, game.menu,"
                + " game.jmenu, game.jmenu]", placements.toString());

        ViewGroup content = activity.findViewById(android.R.id.content);
        AdsJsBridge.showBannerAd(0);
        idle();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
        AdsJsBridge.dismissBannerAd();
        idle();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
        AdBridge.showBannerAd(activity, 0);
        idle();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
        AdsJsBridge.showMediationDebugger();
        assertFalse(ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());
    }

    @Test
    public void interstitialsAreSampledAndWaitForTheCooldown() throws Exception {
        AdsJsBridge.init("{}");
        idle();
        Store.Config sampling = new Store.Config();
        sampling.ratio = 0;
        RemoteConfigManager.getInstance().updateConfig(sampling, null);
        idle();
        evaluated.clear();
        AdsJsBridge.showInterstitialAd("never");
        idle();
        assertTrue(evaluated.toString(), evaluated.isEmpty());

        sampling.ratio = 100;
        ConfigModels.Config config = new ConfigModels.Config();
        config.thresholdConfig = new ConfigModels.Threshold();
        config.thresholdConfig.value = 1;
        Field current = RemoteConfig.class.getDeclaredField("config");
        current.setAccessible(true);
        current.set(RemoteConfig.getInstance(), config);
        AdsJsBridge.showInterstitialAd("first");
        idle();
        AdsJsBridge.showInterstitialAd("too soon");
        idle();
        Thread.sleep(1100);
        AdsJsBridge.showInterstitialAd("later");
        idle();
        List<String> shown = new ArrayList<>();
        for (String script : evaluated) {
            if (!script.startsWith("{")) shown.add(script);
        }
        assertEquals("[first, first, later, later]", shown.toString());
    }

    // Each SDK listener AdsBootstrap registers reaches the game as the listener event that carries it,
    // and Cocos2dxAdJsBridge evaluates it in the engine.
    @Test
    public void everySdkEventReachesTheDelegateAsItsOwnEvent() throws Exception {
        final List<String> calls = new ArrayList<>();
        final Cocos2dxAdJsBridge engine = new Cocos2dxAdJsBridge();
        AdEventListener recorder = (AdEventListener) Proxy.newProxyInstance(AdEventListener.class.getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    if (args != null && !String.valueOf(args[0]).startsWith("{\"\"")) calls.add(method.getName() + " " + args[0]);
                    else if (args != null) calls.add(0, "{");
                    return method.invoke(engine, args);
                });
        activity = start(Cocos2dxActivity.class, recorder);
        AdsJsBridge.initWithConfig("key", 2, "{}", "game.");
        idle();
        calls.clear();
        evaluated.clear();
        MaxAd.setClickOnShow(true);
        AdsJsBridge.showRewardedVideoAd("r");
        AdsJsBridge.showInterstitialAd("i");
        idle();
        AdsJsBridge.dismissBannerAd(); // the banner reloads, now clicked
        idle();
        OkSpinSdk.addGSpaceOrder("order");
        OkSpinSdk.setBalance("coins", 120);
        AdsJsBridge.consumeGSpaceOrder("order");
        AdsJsBridge.consumeGSpaceOrder("order"); // no longer held
        AdsJsBridge.consumeGSpaceOrder("unknown");
        AdsJsBridge.openOfferWall("wall", false);
        AdsJsBridge.queryCurrencyBalance("coins");
        idle();
        OkSpinSdk.closeOfferWall(); // the user closes the wall
        idle();
        com.appsflyer.AdsConfig.secondarySwitch = "on";
        try {
            SelteRaManager.getInstance().init(app);
            AdsBootstrap.getInstance().init(app);
            com.appsflyer.netopt.netopt.NetOptCtrl.getInstance().setSelteRaConfig("{}", "42");
        } finally {
            com.appsflyer.AdsConfig.secondarySwitch = "off";
        }
        idle();
        int json = calls.lastIndexOf("{") + 1; // the revenue JSONs, recorded at the front
        String[] sdk = {"{\"orderId\":\"order\",\"status\":\"consumed\"}", "{\"orderId\":\"order\",\"status\":\"failed\"}",
                "{\"orderId\":\"unknown\",\"status\":\"failed\"}", "{\"placementId\":\"wall\",\"status\":\"opened\"}",
                "{\"placementId\":\"coins\",\"balance\":120}", "{\"placementId\":\"wall\",\"status\":\"closed\"}"};
        assertEquals("[reportRewardStart r, reportVideoError r, reportRewardGranted r, onRewardedVideoAdClosed r,"
                + " reportBannerClick i, onInterstitialAdClicked i, reportInterstitialClose i, reportNativeLoad ,"
                + " isCrossPromoBlocked " + sdk[0] + ", isCrossPromoBlocked " + sdk[1] + ", isCrossPromoBlocked " + sdk[2]
                + ", isNativeBlocked " + sdk[3] + ", isRewardBlocked " + sdk[4] + ", isRewardBlocked " + sdk[5]
                + ", isAppOpenBlocked ]",
                calls.subList(json, calls.size()).toString());
        // the hidden event names leave prefix + payload; the banner events carry none
        List<String> scripts = new ArrayList<>();
        int revenue = 0;
        for (String script : evaluated) {
            if (script.startsWith("game.{\"\"")) revenue++;
            else scripts.add(script);
        }
        assertEquals("[game.r, game.r, game.r, game.r, game.i, game.i, game.i, game., game." + String.join(", game.", sdk)
                + ", game.]", scripts.toString());
        assertTrue(json > 0);
        assertEquals(json, revenue);
    }

    @Test
    public void sdkListenerEventsReachCocosCreatorOnItsGameThreadAndWaitForTheGame() throws Exception {
        activity = start(com.cocos.lib.CocosActivity.class, new GarteNo.CocosJsEvaluator());
        List<String> cocos = com.cocos.lib.CocosJavascriptJavaBridge.EVALUATED;
        OkSpinSdk.addGSpaceOrder("order-1");
        AdsJsBridge.consumeGSpaceOrder("order-1");
        idle();
        assertTrue(cocos.isEmpty());
        AdsJsBridge.init("{}");
        idle();
        AdsJsBridge.openOfferWall("wall", true);
        AdsJsBridge.queryCurrencyBalance("gems");
        idle();
        // session start and consent, then the queued order, then the offer wall and the balance (none set)
        assertEquals("[{\"orderId\":\"order-1\",\"status\":\"consumed\"}, {\"placementId\":\"wall\",\"status\":\"opened\"},"
                + " {\"placementId\":\"gems\",\"balance\":0}]", cocos.subList(2, cocos.size()).toString());
    }

    @Test
    public void analyticsCallsReachTheEventQueue() throws Exception {
        int before = AnalyticsSdkTest.queued().size();
        AdsJsBridge.logEvent("level_up", true);
        AdsJsBridge.logEventStatus("level", "won");
        AdsJsBridge.logEventNormal("shop", "{\"item\":\"gem\"}");
        AdsJsBridge.logEventNormal("shop", Collections.<String, Object>singletonMap("item", "gem"));
        AdsJsBridge.logEventJson("buy", new org.json.JSONObject("{\"n\":1}"), false);
        AdsJsBridge.onEvent("level_start");
        AdsJsBridge.onEvent("shop_open", "gems");
        AdsJsBridge.onEventMap("shop_open", "{\"tab\":\"gems\"}");
        AdsJsBridge.onEventValue("battle_end", "{\"win\":\"1\"}", 3);
        idle();
        List<String> sent = AnalyticsSdkTest.payloads(AnalyticsSdkTest.queued());
        assertEquals("[{\"name\":\"level_up\",\"count\":1}, {\"name\":\"level\",\"value\":\"won\"},"
                + " {\"name\":\"shop\",\"params\":{\"item\":\"gem\"}}, {\"name\":\"shop\",\"params\":{\"item\":\"gem\"}},"
                + " {\"name\":\"buy\",\"params\":{\"n\":1}}, {\"name\":\"level_start\",\"count\":1},"
                + " {\"name\":\"shop_open\",\"value\":\"gems\"}, {\"name\":\"shop_open\",\"params\":{\"tab\":\"gems\"}},"
                + " {\"name\":\"battle_end\",\"count\":3}]", sent.subList(before, sent.size()).toString());
        AdsJsBridge.reportError("boom");
        assertEquals("boom", com.google.firebase.crashlytics.FirebaseCrashlytics.RECORDED.get(0).getMessage());
        AdsJsBridge.onLoginSuccess("42", "http://127.0.0.1:1/report");
        idle();
        assertEquals("42", AdsJsBridge.getUID());
        AdsJsBridge.gameLog("from the game");
        assertEquals("from the game", ShadowLog.getLogsForTag("").get(ShadowLog.getLogsForTag("").size() - 1).msg);
    }

    @Test
    public void deviceAndAppHelpersAnswerFromTheDevice() throws Exception {
        // the connectivity service is asked for by a hidden ("") name, so no network is ever seen
        AdsJsBridge.callbackNetworkAvailable("net");
        assertEquals(false, ExportJavaFunction.CALLBACKS.get(0).value);
        java.util.Locale.setDefault(java.util.Locale.CANADA_FRENCH);
        assertEquals("CA", AdsJsBridge.countryCode());
        // "en_US" split at the hidden ("") separator: its first two characters
        assertEquals("en", AdsJsBridge.countryLanguageCode());
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        AdsJsBridge.vibrateOneShot(40, 100);
        idle();
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        AdsJsBridge.vibrateWaveform("10, 20,30", 1);
        idle();
        assertEquals("[10, 20, 30]", java.util.Arrays.toString(shadowOf(vibrator).getPattern()));
        assertEquals(1, shadowOf(vibrator).getRepeat());
        AdsJsBridge.vibrateCancel();
        idle();
        assertTrue(shadowOf(vibrator).isCancelled());
        AdsJsBridge.openWebPage("https://example.org/news");
        idle();
        assertEquals("https://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());
        AdsJsBridge.openAppInPlay("com.other.game"); // needs the network, never seen (above)
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AdsJsBridge.checkAppInstalled("com.other.game"));
        android.content.ComponentName other = new android.content.ComponentName("com.other.game", "com.other.game.Main");
        android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
        assertTrue(AdsJsBridge.checkAppInstalled("com.other.game"));
        assertTrue(Math.abs(AdsJsBridge.serverTimeMillisLong() - System.currentTimeMillis()) < 60000);
    }
}

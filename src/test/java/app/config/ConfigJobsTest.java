/*
 * Tests that start a game server answering with REPLY, wait until RemoteConfig holds a config, and
 * then check that RemoteConfig, SessionStore and RemoteConfigManager were all filled from that one
 * reply. reset rebuilds every holder and the preferences for the current application and installs
 * a delegate that copies game events into GAME. set and reset are public and static so other tests
 * can use them. AdsConfig.primarySwitch picks which start path runs and is static, so tearDown
 * returns it to "off".
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static socket.client.SocketClientTest.await;

import android.app.Application;

import ads.AbstractAdEventListener;
import ads.AdsBridge;
import ads.intent.AppUtils;
import app.consent.RemoteConfig;
import app.legacy.LegacyRefresher;
import app.network.BillingEvent;
import app.reconnect.AppLifecycle;
import app.tracking.AppContext;
import com.appsflyer.AdsConfig;
import com.appsflyer.AppSessionManager;
import com.appsflyer.JsonUtil;
import eventbus.EventBus;
import eventbus.EventType;
import gameserver.GameServer;
import keystore.AndroidKeyStoreStandIn;
import messaging.ConnectionManager;
import messaging.GameServerTestSupport;
import pagecache.model.Store;
import transport.Frame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Remote config that arrives over the game server and is kept, and the rules of the config holders.
 * Every JSON key the code reads by a hidden name is "" here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigJobsTest {

    /** The settings reply: the consent config (parent), the user info and its store section. */
    public static final String REPLY = "{\"code\":0,\"data\":{\"parent\":{\"version\":\"3\","
            + "\"params\":{\"cooldown\":30,\"flag\":true,\"name\":\"blue\",\"bad\":\"x\"},\"thresholdConfig\":{\"value\":12.5},"
            + "\"interstitialAds\":{\"\":[{\"\":\"max\"}]},\"rewardedAds\":{\"\":[{\"\":\"max\"}]},"
            + "\"iconAds\":{\"\":[{\"\":\"i\"}]},\"nativeAds\":[{\"\":\"n\"}],\"bannerAds\":{\"\":{\"\":[{\"\":\"icon-1\"}]}},"
            + "\"body\":{\"skuConfig\":{\"sessionSkus\":[{\"skuId\":\"s1\"}],\"impressionSkus\":[{\"skuId\":\"i1\"}]}}},"
            + "\"author\":\"DE\",\"locale\":\"uid-1\",\"params\":{\"campaign\":\"c1\"},\"section\":{\"enabled\":true,\"ratio\":40}}}";

    /** What the game received through AdsBridge's delegate. */
    public static final List<String> GAME = new ArrayList<>();

    private GameServer server;

    public static void set(Object owner, String name, Object value) throws Exception {
        // A Class owner means a static field, set with a null target. Otherwise the field is
        // looked up on the owner's runtime class. getDeclaredField finds only fields declared on
        // that exact class, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    /** Fresh config holders and preferences for this test's Application. */
    public static Application reset() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        set(AppUtils.class, "prefs", null);
        set(app.tracking.AppUtils.class, "sharedPreferences", null);
        // The contexts are handed over after the preference fields are nulled, so the next read
        // loads this application's preferences.
        AppContext.init(application);
        AppSessionManager.setContext(application);
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        // The singleton's fields are cleared one by one, because the same instance carries over
        // between tests.
        manager.currentConfig = null;
        manager.lastEnabled = false;
        manager.cachedId = null;
        set(manager, "primaryState", null);
        set(manager, "commitDone", false);
        set(RemoteConfig.getInstance(), "config", null);
        set(SessionStore.class, "instance", new SessionStore());
        set(AppLifecycle.getInstance(), "foreground", false);
        set(events.EventBus.class, "instance", null);
        AdsConfig.primarySwitch = "off";
        AdsBridge.getInstance().setDelegate(new AbstractAdEventListener() {
            @Override
            protected boolean reportEvent(String eventType, String eventData) {
                GAME.add(eventData);
                // Returning true reports each event as delivered. The data is kept in GAME in
                // arrival order.
                return true;
            }
        });
        GAME.clear();
        return application;
    }

    @Before
    public void setUp() throws Exception {
        GameServerTestSupport.reset();
        reset();
    }

    @After
    public void tearDown() throws Exception {
        AdsConfig.primarySwitch = "off";
        // Only tests that started a server clean up. The connection is recycled before the server
        // stops, with a 1000 timeout.
        if (server != null) {
            ConnectionManager.getInstance().getConnection().recycle();
            server.stop(1000);
        }
    }

    // The start alone asks for the config once connected (a request with an empty body) and fills the holders
    private List<Object> startFillsEveryHolder(String side) throws Exception {
        AdsConfig.primarySwitch = side;
        List<Object> billing = new ArrayList<>();
        // The billing listener is registered before the server starts, so no event sent during the
        // start is missed.
        EventBus.getInstance().register((type, data) -> billing.add(data), EventType.BILLING_EVENT);
        server = GameServerTestSupport.start(REPLY);
        await(() -> RemoteConfig.getInstance().getConfig() != null);
        List<String> bodies = new ArrayList<>();
        // nextRequest(0) drains the frames already received until it returns null.
        for (Frame frame; (frame = server.nextRequest(0)) != null; ) {
            bodies.add(frame.body);
        }
        assertTrue(bodies.toString(), bodies.contains("{}"));
        // Each value traces to REPLY: cooldown 30 from parent.params, author "DE" as the country,
        // locale "uid-1" as the uid, and section ratio 40 as the sampling rate.
        assertEquals(30f, RemoteConfig.getInstance().getNumberValue("cooldown", 0f), 0f);
        assertEquals("DE", SessionStore.getInstance().getCountryCode());
        assertEquals("uid-1", SessionStore.getInstance().getUid());
        assertEquals(40f, RemoteConfigManager.getInstance().getSamplingRate(), 0f);
        return billing;
    }

    @Test
    public void startAsksTheGameServerForTheConfigAndFillsEveryHolder() throws Exception {
        // On the "off" side no billing event is published.
        assertTrue(startFillsEveryHolder("off").isEmpty());
        // kept: the consent flag is in the preferences (hidden key "")
        assertTrue(AppUtils.getByKey(RuntimeEnvironment.getApplication(), "", false));
    }

    @Test
    public void newSideStartFillsEveryHolderAndAnnouncesTheSkuConfig() throws Exception {
        // On the "on" side the sku config is both announced on the bus and parsed into the config
        // body.
        assertTrue(startFillsEveryHolder("on").contains(BillingEvent.Kind.SKU_CONFIG_UPDATED));
        assertEquals("s1", RemoteConfig.getInstance().getConfig().body.skuConfig.sessionSkus.get(0).skuId);
    }

    @Test
    public void storeConfigMergesOffersRatioAndTheEnabledFlagOfTheParams() throws Exception {
        Store first = JsonUtil.getGson().fromJson("{\"data\":{\"config\":{\"enabled\":false,\"priority\":1}}}", Store.class);
        Store next = JsonUtil.getGson().fromJson(
                "{\"data\":{\"config\":{\"offers\":[{\"id\":\"o1\"}],\"ratio\":25}}}", Store.class);
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        // first has no ratio, so the sampling rate is 100.
        manager.updateConfig(first.data.config, null);
        // a config without a ratio samples every interstitial
        assertEquals(100f, manager.getSamplingRate(), 0f);
        manager.applyConfig(first.data, new JSONObject());
        // The second apply gets params whose hidden keys hold true, while first's own flag was
        // false.
        manager.applyConfig(next.data, new JSONObject("{\"\":{\"\":true}}"));

        Store.Config merged = manager.getPrimaryState().config;
        assertEquals("o1", merged.offers.get(0).id);
        // The merge keeps priority 1 from the first config, takes the offers and ratio 25 from the
        // next, and takes the enabled flag from the params.
        assertEquals(1, merged.priority);
        assertTrue(merged.enabled);
        assertEquals(25f, manager.getSamplingRate(), 0f);
    }

    @Test
    public void consentIsReadFromStorageOnlyWhileTheAppIsOnScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AppUtils.putAndCommitKey(application, "", true);
        RemoteConfigManager manager = RemoteConfigManager.getInstance();

        // Although true is stored, the result is false while the app is in the background.
        assertFalse(manager.isEnabled());
        set(AppLifecycle.getInstance(), "foreground", true);
        assertTrue(manager.isEnabled());
        AppUtils.putAndCommitKey(application, "", false);
        // Storing false flips the result at once, so storage is read on every call rather than
        // cached.
        assertFalse(manager.isEnabled());
    }

    @Test
    public void legacyGettersFallBackToTheDefaultForMissingOrUnparsableValues() throws Exception {
        // With no config applied yet, the threshold is the 0 default.
        assertEquals(0f, RemoteConfig.getInstance().getThreshold(), 0f);
        // REPLY gains a numeric parameter "one" to test the enable flag.
        LegacyRefresher.getInstance().applyConfig(REPLY.replace("\"flag\":true", "\"flag\":true,\"one\":1"));
        RemoteConfig config = RemoteConfig.getInstance();
        // "bad" holds the string "x", which is not a number, so the default 7 comes back, and
        // getEnableFunc reads it as false.
        assertEquals(7f, config.getNumberValue("bad", 7f), 0f);
        assertEquals(7f, config.getNumberValue("missing", 7f), 0f);
        assertEquals("d", config.getStringValue("missing", "d"));
        assertTrue(config.getBooleanValue("missing", true));
        assertFalse(config.getEnableFunc("bad"));
        // a numeric 1 is an enabled flag too
        assertTrue(config.getEnableFunc("one"));
        // The threshold comes from parent.thresholdConfig.value, 12.5.
        assertEquals(12.5f, config.getThreshold(), 0f);
    }
}

/*
 * Runs the purchase jobs end to end. They go from the game's calls in AdsJsBridge and BillingApi,
 * through BillingController and BillingPurchaseManager, to a Play Billing client whose products
 * and purchase outcome the test sets, and on to a GameServer that answers frames. Each test starts
 * the server with one reply used for every route and waits until the price list reaches the game
 * through Cocos2dxJavascriptJavaBridge.EVALUATED. It then follows the server's incoming requests
 * with next. startLegacy keeps the build's switch, while startNew forces "on" and takes the SKUs
 * from the config reply. setUp and tearDown reset the singletons, the controller's private fields
 * and the connection.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static messaging.GameServerTestSupport.set;
import static org.robolectric.Shadows.shadowOf;
import static socket.client.SocketClientTest.await;

import android.os.Looper;

import androidx.collection.ArraySet;

import ads.AdsJsBridge;
import app.billing.BillingPurchaseManager;
import app.config.RemoteConfigManager;
import app.dialog.TrackingFacade;
import app.event.EventDispatcher;
import app.network.SocketSession;
import app.reconnect.AppLifecycle;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.game.BuildConfig;
import com.appsflyer.AdsConfig;
import gameserver.GameServer;
import keystore.AndroidKeyStoreStandIn;
import messaging.ConnectionManager;
import messaging.GameServerTestSupport;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import transport.Frame;

/**
 * The purchase jobs, from the game's calls through both app layers to the Play Billing stand-in and
 * the game-server stand-in. Routes, SKU types and JSON keys are hidden strings, so all are "" here: products are
 * registered with type "", the server answers route "" and purchases carry the order id under "".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PurchaseJobsTest {

    // One reply serves every route (all ""): the goods list ("gold" unknown to Play), the order (createdAt), the reports
    private static final String CATALOGUE = "{\"code\":0,\"data\":{\"createdAt\":1,\"recent\":[{\"id\":31,"
            + "\"author\":{\"type\":\"gems\"}},{\"id\":33,\"author\":{\"type\":\"gold\"}}],\"favorites\":[{\"id\":32,\"author\":{\"type\":\"vip\"}}]}}";

    // The config reply of the new side: its SKU lists (sessions = in-app, impressions = subscriptions)
    private static final String SKU_CONFIG = "{\"code\":0,\"data\":{\"parent\":{\"version\":\"1\",\"body\":{\"skuConfig\":"
            + "{\"sessionSkus\":[{\"skuId\":\"gems\"},{\"skuId\":\"gold\"}],\"impressionSkus\":[{\"skuId\":\"vip\"}]}}},\"locale\":\"uid-1\"}}";

    private GameServer server;
    /**
     * The scripts the app evaluated for the game, held statically. Tests read prices and orders
     * from it, and clear it to see only later calls.
     */
    private final List<String> game = Cocos2dxJavascriptJavaBridge.EVALUATED;

    @Before
    public void setUp() throws Exception {
        GameServerTestSupport.reset(BillingPurchaseManager.class, SocketSession.class);
        RemoteConfigManager.getInstance().currentConfig = null;
        // Uses the build's default switch, so startLegacy runs the legacy side.
        AdsConfig.primarySwitch = BuildConfig.PRIMARY_SWITCH;
        set(ads.intent.AppUtils.class, null, "prefs", null);
        // Ready flags true, queried flags false and empty SKU sets, so each start queries the
        // products afresh.
        BillingController billing = BillingController.getInstance();
        set(BillingController.class, billing, "helper", null);
        set(BillingController.class, billing, "inAppReady", true);
        set(BillingController.class, billing, "subsReady", true);
        set(BillingController.class, billing, "inAppQueried", false);
        set(BillingController.class, billing, "subsQueried", false);
        set(BillingController.class, billing, "inAppSkus", new ArraySet<String>());
        set(BillingController.class, billing, "subsSkus", new ArraySet<String>());
        // Resets the billing client before gems and vip are registered again, so no product from
        // another test remains. gold is never registered.
        BillingClient.resetStandIn();
        AndroidKeyStoreStandIn.install();
        product("gems", "0.99");
        product("vip", "4.99");
    }

    @After
    public void tearDown() throws Exception {
        AdsConfig.primarySwitch = BuildConfig.PRIMARY_SWITCH;
        RemoteConfigManager.getInstance().currentConfig = null;
        BillingClient.resetStandIn();
        // Recycles the shared connection and gives the server 1 s to stop, so the next test's
        // start does not reuse this link.
        ConnectionManager.getInstance().getConnection().recycle();
        server.stop(1000);
    }

    /**
     * Every product has type "", 990000 micros and EUR; only the price differs between them.
     */
    private static void product(String sku, String price) throws Exception {
        BillingClient.addSkuDetails(new SkuDetails(new JSONObject().put("productId", sku).put("type", "")
                .put("price", price).put("original_price", "9.99").put("price_amount_micros", 990000)
                .put("price_currency_code", "EUR").toString()));
    }

    /**
     * The token and signature are built from the order id, which lets a report be matched to its
     * purchase, for example "sig-GPA.1".
     */
    private static Purchase purchase(String sku, String orderId) throws Exception {
        return new Purchase(new JSONObject().put("productId", sku).put("orderId", orderId)
                .put("purchaseToken", "tok-" + orderId).put("", orderId).toString(), "sig-" + orderId);
    }

    // The next request to the server whose body has the key, running the main looper meanwhile
    private JSONObject next(String key) throws Exception {
        // At most 500 rounds of a 20 ms wait, about 10 s in all. Frames without the key are
        // dropped, so an earlier request of another kind cannot match.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Frame frame = server.nextRequest(20);
            if (frame != null && new JSONObject(frame.body).has(key)) {
                return new JSONObject(frame.body);
            }
        }
        fail("no request with " + key);
        return null;
    }

    /**
     * Scans the newest script first and treats any script that is not a JSON array as empty. It
     * returns the first matching item's attributeValue, or null if no script lists the SKU.
     */
    private String price(String sku) throws Exception {
        for (int i = game.size() - 1; i >= 0; i--) {
            JSONArray items = new JSONArray(game.get(i).startsWith("[") ? game.get(i) : "[]");
            for (int j = 0; j < items.length(); j++) {
                if (sku.equals(items.getJSONObject(j).optString("id"))) {
                    return items.getJSONObject(j).getString("attributeValue");
                }
            }
        }
        return null;
    }

    // Legacy start: the activity creates the billing connection, the connection up asks the server for the goods
    private void startLegacy() throws Exception {
        server = GameServerTestSupport.start(CATALOGUE);
        // The first frame carrying topics is the goods request, and it must list exactly two
        // entries.
        assertEquals(2, next("topics").getJSONArray("topics").length());
        // Waits until a price list naming vip has reached the game.
        await(() -> game.stream().anyMatch(s -> s.contains("vip")));
    }

    @Test
    public void legacyStartSetsTheServerGoodsAndGivesTheirPricesToTheGame() throws Exception {
        startLegacy();
        assertEquals("0.99", price("gems"));
        assertEquals("4.99", price("vip"));
        // gold is listed by the server but unknown to Play, so it gets no price.
        assertNull(price("gold"));
        // The currency code reaches the game as attributeName.
        assertTrue(game.stream().anyMatch(s -> s.contains("\"attributeName\":\"EUR\"")));
        assertTrue(AdsJsBridge.isBillingInitSuccess());
    }

    @Test
    public void pricesAndSubscriptionsOfRegisteredProductsUnknownOnesEmpty() throws Exception {
        startLegacy();
        assertEquals("0.99", BillingApi.getPrice("gems"));
        assertEquals("9.99", BillingApi.getOriginalPrice("gems"));
        assertEquals(990000L, BillingApi.getPriceAmountMicros("vip"));
        assertEquals("EUR", BillingApi.getPriceCurrencyCode("vip"));
        assertTrue(BillingApi.isSubscription("vip"));
        // An unknown SKU gives "" and 0L, never null.
        assertEquals("", BillingApi.getPrice("nope"));
        assertEquals("", BillingApi.getOriginalPrice("nope"));
        assertEquals(0L, BillingApi.getPriceAmountMicros("nope"));
        assertEquals("", BillingApi.getPriceCurrencyCode("nope"));
    }

    @Test
    public void skusSetBeforeTheConnectionIsUpAreQueriedOnceItIs() throws Exception {
        // The SKUs are set before any server exists. The reply lists no goods, so the price can
        // only come from these SKUs, queried once the connection is up.
        BillingApi.setSkus(new String[]{"gems"}, null);
        server = GameServerTestSupport.start("{\"code\":0}");
        await(() -> "0.99".equals(BillingApi.getPrice("gems")));
        assertTrue(AdsJsBridge.isBillingInitSuccess());
    }

    @Test
    public void unpaidFlowOrdersOnTheServerThenReportsNothing() throws Exception {
        startLegacy();
        AdsJsBridge.launchBillingFlow("vip", "extra");
        JSONObject order = next("createdAt");
        // 32 is vip's id in CATALOGUE, not the reply's createdAt of 1, so the order is sent with
        // the server's id for the SKU.
        assertEquals(32, order.getLong("createdAt"));
        assertEquals("extra", order.getString("tag"));
        // No purchase outcome is set, so the flow ends unpaid. No request arrives within 300 ms
        // and the game gets nothing more.
        int reported = game.size();
        await(() -> BillingClient.getLaunchedSkus().contains("vip"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.nextRequest(300));
        assertEquals(reported, game.size());
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndReportedToTheServerAndRestoreReportsItAgain() throws Exception {
        startLegacy();
        BillingClient.setPurchaseOutcome(purchase("vip", "GPA.2"));
        AdsJsBridge.launchBillingFlow("vip");
        next("createdAt");
        // The report JSON is text nested under detail.title; its "" entry holds the application
        // id.
        JSONObject report = new JSONObject(next("detail").getJSONObject("detail").getString("title"));
        assertEquals("GPA.2", report.getString("orderId"));
        assertEquals(BuildConfig.APPLICATION_ID, report.getString(""));

        // Restore sends the same purchase report a second time.
        AdsJsBridge.restorePurchases();
        assertEquals("GPA.2", new JSONObject(next("detail").getJSONObject("detail").getString("title")).getString("orderId"));
    }

    @Test
    public void serverOrderPushReachesTheGameAndItsDeliveryIsAcknowledged() throws Exception {
        startLegacy();
        game.clear();
        server.push("", "{\"49c0c11aa6123c201019430909\":[{\"b105fcb187cc23201019430909\":11,"
                + "\"9c3fead8c013533464974ee54c0fb7821019430909\":\"gems\",\"58d9ecc2e469fae21019430909\":\"{}\","
                + "\"8b14f59cf2bdd74b303e7e8794c018921019430909\":\"tok\",\"73a1516fd886da091019430909\":1}]}");
        await(() -> !game.isEmpty());
        // The pushed order reaches the game as orderId "11"; consuming that id sends the
        // acknowledgement with id 11.
        assertEquals("11", new JSONArray(game.get(0)).getJSONObject(0).getString("orderId"));
        AdsJsBridge.consumeBillingIapPurchase("11");
        assertEquals(11, next("id").getLong("id"));
    }

    @Test
    public void inAppReportStaysPendingUntilTheServerConfirmsIt() throws Exception {
        startLegacy();
        // Code 5 answers every route, so the report is refused and stays pending.
        server.reply("", "{\"code\":5,\"message\":\"later\"}");
        BillingClient.setPurchaseOutcome(purchase("gems", "GPA.1"));
        BillingApi.launchBillingFlow("gems");
        JSONObject metadata = next("metadata").getJSONObject("metadata");
        assertEquals("sig-GPA.1", metadata.getString("summary"));
        assertEquals("GPA.1", new JSONObject(metadata.getString("title")).getString("orderId"));

        // the Play Store forgets it: only the pending report can bring it back, on the next goods update
        // (posted as AppLifecycle does on a resume: a real pause would first save the pending reports to a file
        // whose name is a hidden string, i.e. fail, and clear them)
        Thread.sleep(300); // the refusal is on its way: the server answered with the reply set then
        BillingClient.resetStandIn();
        server.reply("", CATALOGUE);
        EventDispatcher.getInstance().post(app.event.EventType.LIFECYCLE, AppLifecycle.LifecycleEvent.RESUMED);
        next("topics");
        // After the goods request, the pending report goes out again with the same signature.
        assertEquals("sig-GPA.1", next("metadata").getJSONObject("metadata").getString("summary"));

        // This time the catalogue reply (code 0) has confirmed the report, so the next 15 rounds
        // must show no further metadata request.
        EventDispatcher.getInstance().post(app.event.EventType.LIFECYCLE, AppLifecycle.LifecycleEvent.RESUMED);
        next("topics");
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Frame frame = server.nextRequest(20);
            // On failure, the message shows the body of the frame that broke the rule.
            assertFalse(frame == null ? "" : frame.body, frame != null && frame.body.contains("metadata"));
        }
    }

    // New start: the activity creates the billing connection, the config refresh once connected brings the SKU lists
    private void startNew() throws Exception {
        AdsConfig.primarySwitch = "on";
        server = GameServerTestSupport.start(SKU_CONFIG);
        await(() -> game.stream().anyMatch(s -> s.contains("vip")));
        // Clears startup traffic, so later reads see only the requests each test causes.
        server.received.clear();
    }

    @Test
    public void newStartTakesTheSkusFromTheConfigAndGivesTheirPricesToTheGame() throws Exception {
        startNew();
        assertEquals("0.99", price("gems"));
        assertEquals("4.99", price("vip"));
        assertNull(price("gold"));
        assertTrue(AdsJsBridge.isBillingInitSuccess());
    }

    @Test
    public void newSideSendsPaidPurchasesToTheServerButNotCancelledOnes() throws Exception {
        startNew();
        AdsJsBridge.launchBillingFlow("gems");
        await(() -> BillingClient.getLaunchedSkus().contains("gems"));
        // No outcome is set, so the flow is cancelled and no report arrives within 300 ms.
        assertNull(server.nextRequest(300));

        BillingClient.setPurchaseOutcome(purchase("gems", "GPA.3"));
        AdsJsBridge.launchBillingFlow("gems");
        JSONObject app = next("data").getJSONObject("data");
        // A paid in-app report puts the signature in data.appVersion and the purchase JSON in
        // data.appName.
        assertEquals("sig-GPA.3", app.getString("appVersion"));
        assertEquals("GPA.3", new JSONObject(app.getString("appName")).getString("orderId"));

        String productKey = codec.StringDecoder.decode(new byte[]{0x14, 0x45, 0x0E, 0x5D, 0x44, 0x5A, 0x10, 0x7E, 0x05}, "");
        // The vip purchase gets one extra entry, set to "vip", under the key StringDecoder yields.
        BillingClient.setPurchaseOutcome(new Purchase(new JSONObject(purchase("vip", "GPA.4").getOriginalJson())
                .put(productKey, "vip").toString(), "sig-GPA.4"));
        AdsJsBridge.launchBillingFlow("vip");
        JSONObject order = next("data").getJSONObject("data"); // an order report: its hidden keys all read the "" entry
        assertTrue(order.has("sku"));
        assertEquals(BuildConfig.APPLICATION_ID, order.getString("packageName"));
    }

    @Test
    public void newSideReportsTheOffersToTheGameAndAcknowledgesTheirDelivery() throws Exception {
        startNew();
        // the next config refresh brings an offer (the store section of the user's settings)
        server.reply("", SKU_CONFIG.replace("\"locale\"", "\"section\":{\"offers\":[{\"id\":\"coins\",\"title\":\"77\"}]},\"locale\""));
        game.clear();
        // The refresh brings the offer. Its title "77" is the id the game consumes, and the
        // acknowledgement carries it as data.name.
        TrackingFacade.getInstance().refreshConfig();
        await(() -> game.stream().anyMatch(s -> s.contains("coins")));
        AdsJsBridge.consumeBillingIapPurchase("77");
        assertEquals("77", next("data").getJSONObject("data").getString("name"));
    }
}

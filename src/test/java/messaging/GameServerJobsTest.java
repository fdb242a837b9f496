/*
 * Runs the game-server jobs end to end: a bridge call from the game becomes a JSON request to an
 * in-process GameServer over the websocket connection, and the reply returns to the game through
 * the AdsBridge delegate, which appends it to `game`. setUp resets the shared singletons, inits
 * TrackingFacade, creates a plain activity so the app is in the foreground, subscribes to the
 * default bus and connects; each step relies on the one before it. The server answers topic ""
 * with whatever reply was set, so a test sets its reply before making the call. tearDown recycles
 * the client connection and stops the server.
 */
package messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static socket.client.SocketClientTest.await;

import android.app.Activity;
import android.content.Context;

import ads.AdsJsBridge;
import app.dialog.TrackingFacade;
import app.store.ChannelConfig;
import app.tracking.AppContext;
import app.tracking.AppUtils;
import app.tracking.PrefKeys;
import com.appsflyer.AdsConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import events.EventBus;
import events.EventType;
import gameserver.GameServer;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import transport.Frame;

/**
 * The game-server jobs, from their entry points to the stand-in server and back to the game.
 * Every route and topic is a hidden string, so all are "" here: the stand-in answers "" with the reply set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameServerJobsTest {

    private GameServer server;
    private ActivityController<Activity> activity;
    /**
     * Event data the game received through the delegate, in arrival order; tests wait on its size.
     */
    private final List<String> game = new ArrayList<>();
    /**
     * CONNECTED types and TOPIC_MESSAGE payloads from the default bus; the subscriptions are made
     * before connect(), so the connect's own CONNECTED is always entry 0.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameServerTestSupport.reset();
        AdsConfig.primarySwitch = "off";
        TrackingFacade.getInstance().init(RuntimeEnvironment.getApplication());
        // The activity stays resumed so requests are allowed; the background test pauses it to
        // show they are refused.
        activity = Robolectric.buildActivity(Activity.class).setup();
        EventBus.getDefault().subscribe((type, data) -> posted.add(type), EventType.CONNECTED);
        EventBus.getDefault().subscribe((type, data) -> posted.add(data), EventType.TOPIC_MESSAGE);
        server = GameServerTestSupport.connect(game);
    }

    @After
    public void tearDown() throws Exception {
        ConnectionManager.getInstance().getConnection().recycle();
        server.stop(1000);
    }

    /**
     * Waits up to 5 s for the client's next frame and parses its body; on a timeout nextRequest
     * returns null, and reading its body fails the test.
     */
    private JSONObject request() throws Exception {
        Frame frame = server.nextRequest(5000);
        return new JSONObject(frame.body);
    }

    @Test
    public void connectHandshakesSubscribesReportsErrorsAndReconnects() throws Exception {
        // The push is the second entry in `posted`, after the setUp CONNECTED, which is why both
        // counts and index 1 are used; its action is the topic it came on.
        server.push("", "{\"p\":1}");
        await(() -> posted.size() == 2);
        assertEquals("{\"p\":1}", ((ApiResponse) posted.get(1)).body);
        assertEquals("", ((ApiResponse) posted.get(1)).action);

        // the address and CrashReporter's last-error hash share the preference "": free it once it is read
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        // The error count is taken before every server-side connection closes, and exactly one
        // more recorded error must follow the drop.
        int recorded = FirebaseCrashlytics.RECORDED.size();
        server.getConnections().forEach(connection -> connection.close());
        await(() -> FirebaseCrashlytics.RECORDED.size() == recorded + 1);
        assertFalse(ServiceBridge.getInstance().sendRequest("", new ChannelConfig(), null));

        // The clear above also wiped the stored address, so it is written back before
        // reconnecting; the second CONNECTED, after the one from setUp, shows that sending works
        // again.
        AppUtils.putAndCommitKey(AppContext.getContext(), PrefKeys.WSS_URL_KEY, "ws://127.0.0.1:" + server.getPort());
        ConnectionManager.getInstance().reconnect();
        await(() -> posted.stream().filter(EventType.CONNECTED::equals).count() == 2);
        assertTrue(ServiceBridge.getInstance().sendRequest("", new ChannelConfig(), null));
    }

    @Test
    public void pMaxConfigAsksForTheGoodsAndGivesTheGroupsToTheGame() throws Exception {
        // The reply is set first because the server answers as soon as the request arrives.
        server.reply("", "{\"code\":0,\"data\":{\"sections\":[{\"id\":5,\"type\":1,\"level\":{},"
                + "\"items\":[{\"label\":\"L\",\"name\":\"N\",\"imageUrl\":\"u\"}]}]}}");
        AdsJsBridge.pMaxGetConfig("{}");
        assertEquals(new JSONArray().put(""), request().getJSONArray("topics"));
        await(() -> game.size() == 1);
        // The game gets a JSON array of groups, and section id 5 and item name "N" pass through
        // from the reply.
        JSONObject group = new JSONArray(game.get(0)).getJSONObject(0);
        assertEquals(5, group.getInt("id"));
        assertEquals("N", group.getJSONArray("items").getJSONObject(0).getString("name"));
    }

    @Test
    public void exchangeOrdersSendTheirItemAndReportTheStatus() throws Exception {
        server.reply("", "{\"code\":0}");
        AdsJsBridge.pMaxCommonCreate(4, "{}");
        AdsJsBridge.pMaxCommonCreate(4, "{\"k\":\"v\"}");
        // The first frame read already carries k = "v", so the call with "{}" sent nothing;
        // game.size() reaching 1 confirms that only one status was reported, with color 4 taken
        // from the call and status 0 from the reply's code.
        JSONObject sent = request();
        assertEquals(4, sent.getInt("code"));
        assertEquals("v", sent.getJSONObject("data").getString("k"));
        await(() -> game.size() == 1);
        assertEquals(4, new JSONObject(game.get(0)).getInt("color"));
        assertEquals(0, new JSONObject(game.get(0)).getInt("status"));

        AdsJsBridge.pMaxCreate(6, "d", "e");
        assertEquals("e", request().getJSONObject("data").getString(""));
        await(() -> game.size() == 2);

        // A failing reply with code 7 must reach the game as status 7, with the message as "text".
        server.reply("", "{\"code\":7,\"message\":\"sold out\"}");
        AdsJsBridge.stuffCreate(8, "p");
        JSONObject stuff = request();
        assertEquals(8, stuff.getInt("code"));
        assertEquals("p", stuff.getJSONObject("data").getString(""));
        await(() -> game.size() == 3);
        assertEquals(7, new JSONObject(game.get(2)).getInt("status"));
        assertEquals("sold out", new JSONObject(game.get(2)).getString("text"));
    }

    @Test
    public void orderHistoryGivesTheRecordsToTheGame() throws Exception {
        server.reply("", "{\"code\":0,\"data\":[{\"id\":7,\"score\":1.5,\"caption\":\"c\",\"status\":3,"
                + "\"extras\":{\"id\":9,\"type\":2},\"meta\":{\"note\":\"n\"}}]}");
        AdsJsBridge.orderHistory("u1");
        // The history request body is "{}" whatever user id is passed.
        assertEquals("{}", server.nextRequest(5000).body);
        await(() -> game.size() == 1);
        JSONObject record = new JSONArray(game.get(0)).getJSONObject(0);
        assertEquals(7, record.getInt("id"));
        // Records are flattened: extras.id 9 becomes extraId, and meta.note becomes note.
        assertEquals(9, record.getInt("extraId"));
        assertEquals("n", record.getString("note"));

        server.reply("", "{\"code\":0,\"data\":[]}");
        AdsJsBridge.orderHistory("u1");
        server.nextRequest(5000);
        await(() -> game.size() == 2);
        // An empty data array reaches the game as an empty string.
        assertEquals("", game.get(1));

        // the game's order-state update hands back that one order's snapshot; a state that is no record gives nothing
        AdsJsBridge.updateOrderState("{\"id\":9001,\"status\":4,\"caption\":\"Gem pack\",\"score\":4.5}");
        await(() -> game.size() == 3);
        JSONObject order = new JSONObject(game.get(2));
        assertEquals(9001, order.getInt("id"));
        assertEquals(4.5, order.getDouble("score"), 0);
        assertEquals("Gem pack", order.getString("caption"));
        AdsJsBridge.updateOrderState("not a record");
        // Input that is not a record sends no request within 300 ms and reports nothing, so the
        // count stays at 3.
        assertNull(server.nextRequest(300));
        assertEquals(3, game.size());
    }

    @Test
    public void serverTimeFollowsTheTimeInReplies() throws Exception {
        // The server's time is set one hour behind the device; afterwards the clock must read
        // within 60 s after that value, so it follows the reply and not the device.
        long serverNow = System.currentTimeMillis() - 3_600_000L;
        server.reply("", "{\"code\":0,\"data\":[],\"\":" + serverNow + "}");
        AdsJsBridge.orderHistory("u1");
        await(() -> game.size() == 1);
        long time = AdsJsBridge.serverTimeMillisLong();
        assertTrue(time >= serverNow && time < serverNow + 60_000L);
    }

    @Test
    public void anOrderPushReachesTheLegacyPurchaseLayerAndTheGame() throws Exception {
        // The activity is handed to the legacy side before the push so the purchase layer has one
        // to act on.
        TrackingFacade.getInstance().onActivityCreated(activity.get(), null);
        server.push("", "{\"49c0c11aa6123c201019430909\":[{\"b105fcb187cc23201019430909\":11,"
                + "\"9c3fead8c013533464974ee54c0fb7821019430909\":\"gems\",\"58d9ecc2e469fae21019430909\":\"{}\","
                + "\"8b14f59cf2bdd74b303e7e8794c018921019430909\":\"tok\",\"b18a5e1386656751b105fcb187cc23201019430909\":\"iap\","
                + "\"73a1516fd886da091019430909\":1}]}");
        await(() -> !game.isEmpty());
        JSONObject order = new JSONArray(game.get(0)).getJSONObject(0);
        // The order reaches the game with "gems" and with 11 as the quoted string "11"; the order
        // text serves as the failure message.
        assertTrue(order.toString(), order.toString().contains("gems") && order.toString().contains("\"11\""));
    }

    @Test
    public void requestsAreRefusedInTheBackgroundAndWhenNotConnected() throws Exception {
        // A reply is set so any request that got through would be answered; none may arrive within
        // 300 ms while paused, and after resuming, a recycled connection still refuses.
        server.reply("", "{\"code\":0,\"data\":[]}");
        activity.pause();
        AdsJsBridge.orderHistory("u1");
        assertFalse(ServiceBridge.getInstance().sendRequest("", new ChannelConfig(), null));
        assertNull(server.nextRequest(300));
        activity.resume();
        ConnectionManager.getInstance().getConnection().recycle();
        assertFalse(ServiceBridge.getInstance().sendRequest("", new ChannelConfig(), null));
        assertTrue(game.isEmpty());
    }
}

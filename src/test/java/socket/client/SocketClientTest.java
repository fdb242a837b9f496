/*
 * Tests SocketClient against a local GameServer over a two-layer wire format. A Packet is a type
 * byte, a three-byte big-endian length and a payload. A Frame, carried inside DATA packets, holds
 * a kind byte, a base-128 request id, an optional length-prefixed route and a body that runs to
 * the end. The tests check the handshake, matching replies to requests by id, topic pushes, and
 * that a failed handshake or a malformed packet gives exactly one error callback, after which
 * publish refuses. Client callbacks land on the main looper, so assertions wait through await,
 * which keeps idling it.
 */
package socket.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.tracking.AppContext;
import app.tracking.AppUtils;
import app.tracking.PrefKeys;
import gameserver.GameServer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import protocol.Packet;
import socket.bridge.ProtocolConfig;
import socket.bridge.ProtocolMessage;
import transport.Frame;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SocketClientTest {

    private GameServer server;
    private SocketClient client;
    private final List<String> events = new ArrayList<>();

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper each round so
     * that posted callbacks run. A last idle and check after the loop lets a condition met during
     * the final sleep still pass.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        AppContext.init(RuntimeEnvironment.getApplication());
        // The address answered by server.begin() is committed synchronously, so it is stored
        // before the client below is built and connected.
        AppUtils.putAndCommitKey(AppContext.getContext(), PrefKeys.WSS_URL_KEY, server.begin());
        client = new SocketClient();
        // The listener records the handshake reply's code, so a successful handshake shows up as
        // "connected 200".
        client.setListener((c, reply) -> events.add("connected " + reply.optInt(ProtocolConfig.codeKey)));
        client.setErrorCallback(() -> events.add("error"));
        client.setMessageCallback(body -> events.add("message " + body));
    }

    @After
    public void tearDown() throws Exception {
        client.recycle();
        server.stop(1000);
    }

    private void push(ProtocolMessage kind, int id, String route, String body) {
        // Wraps an encoded frame in a DATA packet and broadcasts the raw bytes to every
        // connection. This lets a test inject replies and pushes with any id or route.
        server.broadcast(new Packet(Packet.DATA, new Frame(kind, id, route, body).encode()).toByteArray());
    }

    @Test
    public void packagesAndFramesHaveTheWireLayout() {
        // request id 300 takes two base-128 groups, low group first; the route is length-prefixed UTF-8
        byte[] frame = new Frame(ProtocolMessage.REQUEST, 300, "r.é", "{}").encode();
        // The leading 0 is REQUEST's kind, and 4 is the UTF-8 byte length of "r.é" because é takes
        // the two bytes 0xC3 0xA9. The body carries no length and simply ends the frame.
        assertArrayEquals(new byte[]{0, (byte) 0xAC, 0x02, 4, 'r', '.', (byte) 0xC3, (byte) 0xA9, '{', '}'}, frame);
        Frame back = Frame.decode(frame);
        assertEquals(300, back.id);
        assertEquals("r.é", back.route);
        assertEquals("{}", back.body);
        Frame push = Frame.decode(new Frame(ProtocolMessage.PUSH, 0, "t", "1").encode());
        assertEquals(ProtocolMessage.PUSH, push.kind);
        assertEquals("t", push.route);
        // A RESPONSE encoded with a null route decodes with a null route, not an empty one.
        assertNull(Frame.decode(new Frame(ProtocolMessage.RESPONSE, 7, null, "x").encode()).route);

        // two packages in one frame; a length beyond the frame is refused
        byte[] one = new Packet(Packet.HEARTBEAT, (byte[]) null).toByteArray();
        byte[] two = new Packet(Packet.DATA, "ab").toByteArray();
        // The bytes are type 4, then length 2 as three big-endian bytes, then the payload.
        assertArrayEquals(new byte[]{4, 0, 0, 2, 'a', 'b'}, two);
        ByteBuffer both = ByteBuffer.allocate(one.length + two.length).put(one).put(two);
        // flip switches the buffer from writing to reading, so parse starts at offset 0 and stops
        // at the last written byte.
        both.flip();
        List<Packet> packets = Packet.parse(both);
        assertEquals(2, packets.size());
        assertEquals(Packet.HEARTBEAT, packets.get(0).type);
        assertEquals("ab", packets.get(1).text());
        try {
            // The declared length is 9 but only one byte follows, so parse must throw instead of
            // returning a short packet.
            Packet.parse(ByteBuffer.wrap(new byte[]{4, 0, 0, 9, 'a'}));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void handshakeThenRepliesMatchTheirRequestIdsAndPushesTheirTopic() throws Exception {
        client.subscribe("topic", r -> events.add("push " + r.getBody()));
        // A publish before connect answers false, and its callback must never fire; the final
        // assertions check that "early" is absent.
        assertFalse(client.publish("early", "{}", r -> events.add("early")));
        client.connect();
        await(() -> events.contains("connected 200"));
        // server.received queues what the server got, in order: first the HANDSHAKE carrying the
        // client info, then the client's HANDSHAKE_ACK.
        Packet hello = server.received.take();
        assertEquals(Packet.HANDSHAKE, hello.type);
        assertEquals(ProtocolConfig.buildClientInfo().toString(), new JSONObject(hello.text()).toString());
        assertEquals(Packet.HANDSHAKE_ACK, server.received.take().type);

        assertTrue(client.publish("a", "{\"q\":1}", r -> events.add("a " + r.getBody())));
        assertTrue(client.publish("b", "{\"q\":2}", r -> events.add("b " + r.getBody())));
        // nextRequest waits up to 5000 ms per request frame. The ids it exposes are the
        // client-assigned ones used to answer below.
        Frame first = server.nextRequest(5000);
        Frame second = server.nextRequest(5000);
        assertEquals("a", first.route);
        assertEquals("{\"q\":1}", first.body);
        // answered out of order, plus an id nobody waits for
        push(ProtocolMessage.RESPONSE, second.id, null, "{\"r\":2}");
        // Id 999 matches no pending request, so its body goes to the message callback and appears
        // as "message {"r":9}".
        push(ProtocolMessage.RESPONSE, 999, null, "{\"r\":9}");
        push(ProtocolMessage.RESPONSE, first.id, null, "{\"r\":1}");
        // A push on a topic nobody subscribed to produces no event, which is why exactly one
        // "push" entry is expected.
        push(ProtocolMessage.PUSH, 0, "other", "{\"p\":0}");
        push(ProtocolMessage.PUSH, 0, "topic", "{\"p\":1}");
        // Waiting for the last packet sent is enough, because the earlier packets were sent before
        // it on the same connection.
        await(() -> events.contains("push {\"p\":1}"));
        assertTrue(events.contains("b {\"r\":2}"));
        assertTrue(events.contains("a {\"r\":1}"));
        assertTrue(events.contains("message {\"r\":9}"));
        assertEquals(2, events.stream().filter(e -> e.startsWith("a ") || e.startsWith("b ")).count());
        assertEquals(1, events.stream().filter(e -> e.startsWith("push ")).count());
        assertFalse(events.contains("early"));
        assertFalse(events.contains("error"));
    }

    @Test
    public void failedHandshakeOrBadFrameReportsAnErrorOnce() throws Exception {
        // Each failure code gets a fresh client, and events are cleared so that each pass sees
        // only its own callbacks.
        for (int code : new int[]{ProtocolConfig.CODE_SERVER_ERROR, ProtocolConfig.CODE_SERVER_FAILED}) {
            events.clear();
            server.setHandshakeCode(code);
            client.recycle();
            client = new SocketClient();
            client.setListener((c, reply) -> events.add("connected"));
            client.setErrorCallback(() -> events.add("error"));
            client.connect();
            await(() -> events.contains("error"));
            // The extra 100 ms and idle give a duplicate error or a late "connected" time to
            // arrive before the list is required to be exactly ["error"].
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("error"), events);
            assertFalse(client.publish("a", "{}", r -> events.add("a")));
        }

        events.clear();
        server.setHandshakeCode(ProtocolConfig.CODE_OK);
        client.recycle();
        client = new SocketClient();
        client.setListener((c, reply) -> events.add("connected"));
        client.setErrorCallback(() -> events.add("error"));
        client.connect();
        await(() -> events.contains("connected"));
        // This is a DATA packet declaring length 9 with one payload byte, the same shape parse
        // refuses. The client must report an error and then refuse publishes.
        server.broadcast(new byte[]{Packet.DATA, 0, 0, 9, 2});
        await(() -> events.contains("error"));
        assertFalse(client.publish("a", "{}", r -> events.add("a")));
    }
}

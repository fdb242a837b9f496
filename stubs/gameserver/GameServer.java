// Stand-in for the game server that socket.client.SocketClient talks to (orders, goods, exchange records,
// pushes): a WebSocket server on 127.0.0.1 speaking the same packages and frames. It answers the handshake
// with the code set (200 unless a test sets another), answers each request with the reply registered for
// its route (none: no answer), keeps every package it receives, and pushes on a route when asked.
package gameserver;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import protocol.Packet;
import socket.bridge.ProtocolConfig;
import socket.bridge.ProtocolMessage;
import transport.Frame;

public class GameServer extends WebSocketServer {

    // Every package received, in order
    public final BlockingQueue<Packet> received = new LinkedBlockingQueue<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile int handshakeCode = ProtocolConfig.CODE_OK;

    public GameServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    // Starts the server; returns its address
    public String begin() throws InterruptedException {
        start();
        started.await(5, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + getPort();
    }

    public void reply(String route, String body) {
        replies.put(route, body);
    }

    public void setHandshakeCode(int code) {
        handshakeCode = code;
    }

    public void push(String route, String body) {
        broadcast(new Packet(Packet.DATA, new Frame(ProtocolMessage.PUSH, 0, route, body).encode()).toByteArray());
    }

    // The next request received (skipping other packages), or null after the timeout
    public Frame nextRequest(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Packet packet;
        while ((packet = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (packet.type == Packet.DATA) {
                return Frame.decode(packet.body);
            }
        }
        return null;
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        for (Packet packet : Packet.parse(message)) {
            received.add(packet);
            if (packet.type == Packet.HANDSHAKE) {
                try {
                    conn.send(new Packet(Packet.HANDSHAKE,
                            new JSONObject().put(ProtocolConfig.codeKey, handshakeCode).toString()).toByteArray());
                } catch (Exception e) {
                    conn.close();
                }
            } else if (packet.type == Packet.DATA) {
                Frame request = Frame.decode(packet.body);
                String body = replies.get(request.route);
                if (request.kind == ProtocolMessage.REQUEST && body != null) {
                    conn.send(new Packet(Packet.DATA,
                            new Frame(ProtocolMessage.RESPONSE, request.id, null, body).encode()).toByteArray());
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}

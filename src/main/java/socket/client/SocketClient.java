package socket.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.tracking.AppContext;
import app.tracking.AppUtils;
import app.tracking.PrefKeys;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import protocol.Packet;
import socket.bridge.ObjectCallback;
import socket.bridge.ProtocolConfig;
import socket.bridge.ProtocolMessage;
import socket.bridge.StringCallback;
import socket.bridge.VoidCallback;
import transport.Frame;

/**
 * Socket client of the game server, over a WebSocket to the address stored under PrefKeys.WSS_URL_KEY.
 * Opens with a handshake (ProtocolConfig's client info; the server answers code 200, or 500/501 on failure,
 * and the heartbeat interval in seconds), then sends requests whose replies carry the request's id, and
 * takes pushes on the subscribed topics. Callbacks run on the main looper.
 */
public class SocketClient {

    private static final String TAG = SocketClient.class.getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ObjectCallback> topics = new HashMap<>();
    private final Map<Integer, ObjectCallback> requests = new HashMap<>();
    private WebSocketClient socket;
    private SocketListener listener;
    private StringCallback messageCallback;
    private VoidCallback errorCallback;
    private boolean verbose;
    private int lastId;
    private int heartbeatSeconds;
    private boolean ready;
    private boolean closed;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (write(new Packet(Packet.HEARTBEAT, (byte[]) null))) {
                handler.postDelayed(this, heartbeatSeconds * 1000L);
            }
        }
    };

    public void setVerboseLogging(boolean verbose) {
        this.verbose = verbose;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public void setMessageCallback(StringCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    public void setErrorCallback(VoidCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    // Pushes on the topic go to the callback; works before connect
    public synchronized void subscribe(String topic, ObjectCallback callback) {
        topics.put(topic, callback);
    }

    // Sends a request; its reply goes to the callback. False if the handshake is not done or the send fails.
    public boolean publish(String route, String body, ObjectCallback callback) {
        int id;
        synchronized (this) {
            if (!ready) {
                return false;
            }
            id = ++lastId;
            requests.put(id, callback);
        }
        if (write(new Packet(Packet.DATA, new Frame(ProtocolMessage.REQUEST, id, route, body).encode()))) {
            return true;
        }
        synchronized (this) {
            requests.remove(id);
        }
        return false;
    }

    public void connect() {
        String url = AppUtils.getByKey(AppContext.getContext(), PrefKeys.WSS_URL_KEY, "");
        try {
            socket = new Connection(new URI(url));
            socket.connect();
        } catch (Exception e) {
            Log.e(TAG, "connect " + url, e);
            fail();
        }
    }

    public void send(ByteBuffer data) {
        if (socket != null && socket.isOpen()) {
            socket.send(data);
        }
    }

    public void sendCommand(int cmd, String body) {
        write(new Packet(cmd, body));
    }

    public void sendText(String text) {
        if (socket != null && socket.isOpen()) {
            socket.send(text);
        }
    }

    // Closes the connection and drops every callback; the error callback is not called
    public void recycle() {
        synchronized (this) {
            closed = true;
            ready = false;
            requests.clear();
            topics.clear();
        }
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.close();
        }
    }

    private boolean write(Packet packet) {
        try {
            socket.send(packet.toByteArray());
            if (verbose) {
                Log.v(TAG, "send " + packet.type + " " + packet.body.length);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "send " + packet.type, e);
            return false;
        }
    }

    // Reports the loss of the connection once
    private void fail() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            ready = false;
            requests.clear();
        }
        handler.removeCallbacks(heartbeat);
        handler.post(() -> {
            if (errorCallback != null) {
                errorCallback.onError();
            }
        });
    }

    private void receive(Packet packet) throws Exception {
        if (verbose) {
            Log.v(TAG, "receive " + packet.type + " " + packet.text());
        }
        switch (packet.type) {
            case Packet.HANDSHAKE:
                final JSONObject reply = new JSONObject(packet.text());
                int code = reply.optInt(ProtocolConfig.codeKey);
                if (code != ProtocolConfig.CODE_OK) {
                    Log.e(TAG, (code == ProtocolConfig.CODE_SERVER_FAILED ? "handshake refused " : "handshake error ") + code);
                    fail();
                    socket.close();
                    return;
                }
                JSONObject sys = reply.optJSONObject(ProtocolConfig.clientInfoKey);
                heartbeatSeconds = sys == null ? 0 : sys.optInt(ProtocolConfig.heartbeatKey);
                write(new Packet(Packet.HANDSHAKE_ACK, (byte[]) null));
                synchronized (this) {
                    ready = true;
                }
                if (heartbeatSeconds > 0) {
                    handler.postDelayed(heartbeat, heartbeatSeconds * 1000L);
                }
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMessage(SocketClient.this, reply);
                    }
                });
                break;
            case Packet.DATA:
                deliver(Frame.decode(packet.body));
                break;
            case Packet.KICK:
                fail();
                socket.close();
                break;
            default:
                break;
        }
    }

    private void deliver(final Frame frame) {
        final ObjectCallback callback;
        synchronized (this) {
            if (frame.kind == ProtocolMessage.RESPONSE) {
                callback = requests.remove(frame.id);
            } else if (frame.kind == ProtocolMessage.PUSH) {
                callback = topics.get(frame.route);
            } else {
                callback = null;
            }
        }
        handler.post(() -> {
            if (messageCallback != null) {
                messageCallback.onResult(frame.body);
            }
            if (callback != null) {
                callback.onResult(new Frame.Response(frame.body));
            }
        });
    }

    private class Connection extends WebSocketClient {

        Connection(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            try {
                write(new Packet(Packet.HANDSHAKE, ProtocolConfig.buildClientInfo().toString()));
            } catch (Exception e) {
                fail();
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            try {
                for (Packet packet : Packet.parse(bytes)) {
                    receive(packet);
                }
            } catch (Exception e) {
                Log.e(TAG, "bad frame", e);
                fail();
                close();
            }
        }

        @Override
        public void onMessage(final String message) {
            handler.post(() -> {
                if (messageCallback != null) {
                    messageCallback.onResult(message);
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            fail();
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, "socket error", e);
            fail();
        }
    }
}

package socket.client;

import org.json.JSONObject;

/**
 * Called when the handshake with the server has succeeded, with the server's handshake reply.
 */
public interface SocketListener {
    void onMessage(SocketClient client, JSONObject args);
}

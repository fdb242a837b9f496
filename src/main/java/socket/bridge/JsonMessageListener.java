package socket.bridge;

import org.json.JSONObject;

/**
 * Listener interface for JSON-based messages.
 */
public interface JsonMessageListener {
    void onMessage(ProtocolMessage type, JSONObject message);
}

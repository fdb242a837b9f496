package socket.bridge;

/**
 * Callback interface for string-based operations.
 */
public interface StringCallback {
    void onResult(String data);
}

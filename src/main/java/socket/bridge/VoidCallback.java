package socket.bridge;

/**
 * Callback interface for void operations.
 */
public interface VoidCallback {
    void onError();
}

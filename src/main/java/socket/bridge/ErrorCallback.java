package socket.bridge;

/**
 * Callback interface for error operations.
 */
public interface ErrorCallback {
    void onError(String errorMessage);
}

package socket.bridge;

import transport.Frame;

/**
 * Callback interface for object-based operations.
 */
public interface ObjectCallback {
    void onResult(Frame.Response result);
}

package socket.bridge;

import events.Event;

/**
 * Callback interface for object-based operations.
 */
public interface ObjectCallback {
    void onResult(Event.Response result);
}

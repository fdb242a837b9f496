/*
 * A lazily created, synchronized singleton that adapts EventListener to the shared bus.
 */
package app.event;

/**
 * Event bus of the legacy purchase layer, over the shared events.EventBus.
 */
public class EventBus {

    private static EventBus instance;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(final EventListener listener, final EventType type) {
        // Subscribes under type.key and passes the listener along. The wrapper hands the listener
        // the app.event type it registered for, not the key.
        events.EventBus.getDefault().register(type.key, listener, data -> listener.onEvent(type, data));
    }
}

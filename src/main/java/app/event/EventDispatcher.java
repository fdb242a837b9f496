/*
 * A lazily created, synchronized singleton for posting.
 */
package app.event;

/**
 * Posts app.event events on the shared events.EventBus.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void post(EventType type, Object data) {
        // Posts under the type's key, so API_RESPONSE reaches subscribers of TOPIC_MESSAGE on the
        // shared bus.
        events.EventBus.getDefault().post(type.key, data);
    }
}

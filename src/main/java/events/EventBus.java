package events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus - delivers each posted event to the listeners registered for its type.
 * The buses of eventbus.* and app.event.* register and post here too, by the key of their types,
 * so the types of the three buses that share a key are one event.
 */
public class EventBus {

    // Called with the data of an event
    public interface Receiver {
        void onEvent(Object data);
    }

    private static EventBus instance;

    // Key -> (listener -> receiver), in registration order; a listener is held once per key
    private final Map<String, Map<Object, Receiver>> receivers = new HashMap<>();

    public static synchronized EventBus getDefault() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void subscribe(final EventListener listener, final EventType type) {
        register(type.key, listener, data -> listener.onEvent(type, data));
    }

    public void post(EventType type, Object data) {
        post(type.key, data);
    }

    public synchronized void register(String key, Object listener, Receiver receiver) {
        Map<Object, Receiver> byListener = receivers.get(key);
        if (byListener == null) {
            byListener = new LinkedHashMap<>();
            receivers.put(key, byListener);
        }
        byListener.put(listener, receiver);
    }

    public void post(String key, Object data) {
        List<Receiver> list;
        synchronized (this) {
            Map<Object, Receiver> registered = receivers.get(key);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered.values());
        }
        for (Receiver receiver : list) {
            receiver.onEvent(data);
        }
    }
}

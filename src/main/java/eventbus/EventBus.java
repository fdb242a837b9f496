package eventbus;

import app.protocol.RawMessage;
import response.ApiResponse;

/**
 * Event bus of the purchase layer, over the shared events.EventBus.
 */
public class EventBus {

    private static EventBus instance;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(final Subscriber subscriber, final EventType type) {
        events.EventBus.getDefault().register(type.key, subscriber, data -> subscriber.onEvent(type, asMessage(data)));
    }

    public void post(EventType type, Object data) {
        events.EventBus.getDefault().post(type.key, data);
    }

    // Server pushes come as an ApiResponse; here they are read as a RawMessage (type = topic, payload = body)
    private static Object asMessage(Object data) {
        if (!(data instanceof ApiResponse)) {
            return data;
        }
        RawMessage message = new RawMessage();
        message.type = ((ApiResponse) data).action;
        message.payload = ((ApiResponse) data).body;
        return message;
    }
}

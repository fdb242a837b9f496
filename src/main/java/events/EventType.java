package events;

/**
 * Events of the socket connection. Data: CONNECTED none; MESSAGE, RESPONSE, TOPIC_MESSAGE and
 * GENERIC_MESSAGE a response.ApiResponse (body, and the topic as action for pushes).
 */
public enum EventType {
    CONNECTED,
    MESSAGE,
    // Every message body the socket receives, as posted under MESSAGE
    RESPONSE("MESSAGE"),
    TOPIC_MESSAGE,
    GENERIC_MESSAGE;

    // Name on the shared bus; types with one key are one event
    public final String key;

    EventType() {
        this.key = name();
    }

    EventType(String key) {
        this.key = key;
    }
}

/*
 * Maps each app event to the string it uses on the shared bus.
 */
package app.event;

/**
 * Events of the app. API_RESPONSE carries a response.ApiResponse (a server push: topic as action),
 * LIFECYCLE an app.reconnect.AppLifecycle.LifecycleEvent, NETWORK_CHANGED a Boolean; CONNECTED (none) is events CONNECTED.
 */
public enum EventType {
    BILLING_READY,
    // Server pushes, as posted under events TOPIC_MESSAGE
    API_RESPONSE("TOPIC_MESSAGE"),
    LIFECYCLE,
    PURGE_EXPIRED,
    APP_RESUMED,
    APP_PAUSED,
    NETWORK_CHANGED,
    CONNECTED;

    // Name on the shared bus; types with one key are one event
    public final String key;

    /**
     * Used by every constant without an argument, so NETWORK_CHANGED's key, for example, is
     * "NETWORK_CHANGED".
     */
    EventType() {
        this.key = name();
    }

    /**
     * Only API_RESPONSE uses this form, taking a key other than its own name.
     */
    EventType(String key) {
        this.key = key;
    }
}

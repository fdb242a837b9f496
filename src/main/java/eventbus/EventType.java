package eventbus;

/**
 * Events of the purchase layer. MESSAGE_RECEIVED carries an app.protocol.RawMessage (a server push),
 * BILLING_EVENT an app.network.BillingEvent.Kind; the activity and network events those of app.event.
 */
public enum EventType {
    // Server pushes, as posted under events GENERIC_MESSAGE
    MESSAGE_RECEIVED("GENERIC_MESSAGE"),
    BILLING_EVENT,
    REPORT_PURCHASES,
    ACTIVITY_RESUMED("APP_RESUMED"),
    ACTIVITY_PAUSED("APP_PAUSED"),
    NETWORK_CHANGED;

    // Name on the shared bus; types with one key are one event
    public final String key;

    EventType() {
        this.key = name();
    }

    EventType(String key) {
        this.key = key;
    }
}

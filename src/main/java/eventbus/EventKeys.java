package eventbus;

/**
 * The activity and network events, as posted by the legacy side.
 */
public final class EventKeys {
    public static final EventType ACTIVITY_RESUMED = EventType.ACTIVITY_RESUMED;
    public static final EventType ACTIVITY_PAUSED = EventType.ACTIVITY_PAUSED;
    public static final EventType NETWORK_CHANGED = EventType.NETWORK_CHANGED;

    private EventKeys() {
    }
}

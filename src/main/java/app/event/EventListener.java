/*
 * A callback that receives an app.event type and its payload, whose class depends on the type.
 */
package app.event;

public interface EventListener {
    void onEvent(EventType type, Object data);
}

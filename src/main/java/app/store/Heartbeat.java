/*
 * Event payload with a long createdAt value and a tag string.
 */
package app.store;

import model.EventPayload;

public class Heartbeat extends EventPayload {
    public long createdAt;
    public String tag;
}

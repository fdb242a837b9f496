/*
 * Event payload that carries a list of topic strings.
 */
package app.store;

import java.util.List;

import model.EventPayload;

public class ChannelConfig extends EventPayload {
    public List<String> topics;
}

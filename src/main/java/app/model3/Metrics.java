/*
 * The acknowledgement payload. SocketSession routes it to the notify-acknowledge handler.
 */
package app.model3;

import model.EventPayload;

/**
 * Delivery acknowledgement of a server order (new side).
 */
public class Metrics extends EventPayload {
    public MetricsData data = new MetricsData();

    public static class MetricsData {
        public String name;
    }
}

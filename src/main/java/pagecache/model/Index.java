/*
 * Defines a message type whose Entry body adds nothing to AnalyticsLogger.Entry.
 */
package pagecache.model;

import app.protocol.MessageEnvelope;

public class Index extends MessageEnvelope<Index.Entry> {
    public static class Entry extends AnalyticsLogger.Entry {
    }
}

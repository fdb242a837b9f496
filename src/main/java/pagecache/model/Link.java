/*
 * Defines a message type whose Holder body pairs a status with a single Store.Offer, which keeps
 * its own validity and equality rules.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

public class Link extends MessageEnvelope<Link.Holder> {
    public static class Holder {
        /** Status code. */
        @FieldAnnotations.SerializedName("")
        public int status;

        /** Offer detail. */
        @FieldAnnotations.SerializedName("")
        public Store.Offer offer;
    }
}

/*
 * Defines a message type whose Detail body carries a status number, display text, an integer color
 * and a type string, each bound to a serialized-name annotation.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

public class Badge extends MessageEnvelope<Badge.Detail> {
    public static class Detail {
        /** Status code. */
        @FieldAnnotations.SerializedName("")
        public int status;

        @FieldAnnotations.SerializedName("")
        public String text;

        @FieldAnnotations.SerializedName("")
        public int color;

        @FieldAnnotations.SerializedName("")
        public String type;
    }
}

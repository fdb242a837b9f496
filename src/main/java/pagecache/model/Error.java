/*
 * Defines a message type whose Payload body holds only a message string.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

public class Error extends MessageEnvelope<Error.Payload> {
    public static class Payload {
        @FieldAnnotations.SerializedName("")
        public String message;
    }
}

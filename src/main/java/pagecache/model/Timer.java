/*
 * Defines a message type whose Tick body holds a single integer time value.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

public class Timer extends MessageEnvelope<Timer.Tick> {
    public static class Tick {
        @FieldAnnotations.SerializedName("")
        public int time;
    }
}

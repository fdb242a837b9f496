/*
 * Defines a message type whose Page body holds a list of Slot entries, each pairing a slot index
 * with an integer id.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

import java.util.List;

public class Batch extends MessageEnvelope<Batch.Page> {
    public static class Page {
        @FieldAnnotations.SerializedName("")
        public List<Slot> slots;
    }

    public static class Slot {
        @FieldAnnotations.SerializedName("")
        public int slotIndex;

        @FieldAnnotations.SerializedName("")
        public int id;
    }
}

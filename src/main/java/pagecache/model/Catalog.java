/*
 * Defines a message type whose Section body carries a status and a list of groups, where each
 * Group has an id, a list of Items and a source manifest drawn from ConfigModels.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

import java.util.List;

public class Catalog extends MessageEnvelope<Catalog.Section> {
    public static class Section {
        /** Status code. */
        @FieldAnnotations.SerializedName("")
        public int status;

        @FieldAnnotations.SerializedName("")
        public List<Group> groups;
    }

    public static class Group {
        @FieldAnnotations.SerializedName("")
        public int id;

        @FieldAnnotations.SerializedName("")
        public List<Item> items;

        @FieldAnnotations.SerializedName("")
        public ConfigModels.Manifest source;
    }

    /**
     * All three Item fields are plain strings, and imageUrl is kept as text without being parsed
     * here.
     */
    public static class Item {
        @FieldAnnotations.SerializedName("")
        public String label;

        @FieldAnnotations.SerializedName("")
        public String name;

        @FieldAnnotations.SerializedName("")
        public String imageUrl;
    }
}

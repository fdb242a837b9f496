/*
 * Defines a message type whose Record body describes one entry: a ConfigModels.Catalog kind,
 * location strings such as host, locale, region, channel and route, display text, numeric
 * settings, an Asset file reference, size and version Bounds, a free-form params map and an
 * optional Store.Config section. Every field is public and is filled by whatever reads the
 * serialized-name annotations. Nothing in these classes validates the fields or links them to each
 * other.
 */
package pagecache.model;

import app.annotation.FieldAnnotations;
import app.protocol.MessageEnvelope;

import java.util.Map;

public class Manifest extends MessageEnvelope<Manifest.Record> {
    public static class Record {
        @FieldAnnotations.SerializedName("")
        public ConfigModels.Catalog kind;

        @FieldAnnotations.SerializedName("")
        public String host;

        @FieldAnnotations.SerializedName("")
        public String locale;

        @FieldAnnotations.SerializedName("")
        public String region;

        @FieldAnnotations.SerializedName("")
        public String channel;

        @FieldAnnotations.SerializedName("")
        public Asset asset;

        @FieldAnnotations.SerializedName("")
        public Bounds bounds;

        /**
         * Map values are held as Object, so each reader must check for and cast the type it
         * expects.
         */
        @FieldAnnotations.SerializedName("")
        public Map<String, Object> params;

        @FieldAnnotations.SerializedName("")
        public String route;

        @FieldAnnotations.SerializedName("")
        public String title;

        @FieldAnnotations.SerializedName("")
        public String subtitle;

        @FieldAnnotations.SerializedName("")
        public String description;

        @FieldAnnotations.SerializedName("")
        public int level;

        @FieldAnnotations.SerializedName("")
        public String category;

        @FieldAnnotations.SerializedName("")
        public int rank;

        @FieldAnnotations.SerializedName("")
        public float scale;

        @FieldAnnotations.SerializedName("")
        public int depth;

        @FieldAnnotations.SerializedName("")
        public String author;

        @FieldAnnotations.SerializedName("")
        public int size;

        @FieldAnnotations.SerializedName("")
        public String tag;

        /**
         * meta, payload and extra are untyped, so their shape is set only by the code that reads
         * them.
         */
        @FieldAnnotations.SerializedName("")
        public Object meta;

        @FieldAnnotations.SerializedName("")
        public Object payload;

        @FieldAnnotations.SerializedName("")
        public Object extra;

        /**
         * loaded, retries, flags and revision are plain values with no logic attached in this
         * class.
         */
        @FieldAnnotations.SerializedName("")
        public boolean loaded;

        @FieldAnnotations.SerializedName("")
        public int retries;

        @FieldAnnotations.SerializedName("")
        public int flags;

        @FieldAnnotations.SerializedName("")
        public int revision;

        /**
         * This field explicitly starts null, so code using a Record must handle the case where no
         * section is set.
         */
        @FieldAnnotations.SerializedName("")
        public Store.Config section = null;

        @FieldAnnotations.SerializedName("")
        public String heading = null;
    }

    /**
     * Describes one file: its url, an md5 string, a local path and file name, a version string and
     * three flags. No checksum check or download happens in this class.
     */
    public static class Asset{
        @FieldAnnotations.SerializedName("")
        public String url;

        @FieldAnnotations.SerializedName("")
        public String md5;

        @FieldAnnotations.SerializedName("")
        public String path;

        @FieldAnnotations.SerializedName("")
        public String fileName;

        @FieldAnnotations.SerializedName("")
        public String version;

        @FieldAnnotations.SerializedName("")
        public boolean compressed;

        @FieldAnnotations.SerializedName("")
        public boolean required;

        @FieldAnnotations.SerializedName("")
        public boolean cached;
    }

    /**
     * The version limits are strings, so any ordering between them is left to the caller, while
     * width and height are plain ints.
     */
    public static class Bounds {
        @FieldAnnotations.SerializedName("")
        public String minVersion;

        @FieldAnnotations.SerializedName("")
        public String maxVersion;

        @FieldAnnotations.SerializedName("")
        public int width;

        @FieldAnnotations.SerializedName("")
        public int height;
    }
}

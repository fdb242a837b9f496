/*
 * Plain data holders for an archive with no methods of their own. Archive parameterises Model with
 * Sections, which groups Article entries with two lists of AuthorRef, each pointing at an author
 * Summary. Each Article carries items, weighted tags, a rating, a numeric type and a Manifest
 * level. Every nested class is a non-static inner class, so creating one directly needs an
 * enclosing Archive instance.
 */
package app.model;

import java.util.List;

import app.annotation.SerializedName;
import app.base.Model;
import pagecache.model.Catalog.Item;
import pagecache.model.ConfigModels.Manifest;

public class Archive extends Model<Archive.Sections> {
    public class Summary {
        @SerializedName("")
        public String type;
    }

    public class AuthorRef {
        @SerializedName("")
        public long id;
        @SerializedName("")
        public Summary author;
    }

    public class Sections {
        @SerializedName("")
        public List<Article> sections;
        @SerializedName("")
        public List<AuthorRef> recent;
        @SerializedName("")
        public List<AuthorRef> favorites;
    }

    public class Weight {
        @SerializedName("")
        public float weight;
        @SerializedName("")
        public String type;
    }

    public class Attachment {
        @SerializedName("")
        public String name;
        @SerializedName("")
        public String mimeType;
        @SerializedName("")
        public String description;
    }

    public class Counts {
        @SerializedName("")
        public int count;
        @SerializedName("")
        public long size;
    }

    public class Article {
        @SerializedName("")
        public int id;
        @SerializedName("")
        public String title;
        /**
         * Item comes from pagecache.model.Catalog, not from the app.model.Catalog in this package.
         */
        @SerializedName("")
        public List<Item> items;
        @SerializedName("")
        public List<Weight> tags;
        @SerializedName("")
        public float rating;
        @SerializedName("")
        public int type;
        @SerializedName("")
        public Manifest level;
    }
}

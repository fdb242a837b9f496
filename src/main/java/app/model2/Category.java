/*
 * Data holder for a category with an id, a name and two lists of Item, each field tagged with a
 * SerializedName key and no behaviour of its own.
 */
package app.model2;

import app.annotation.SerializedName;

import java.util.List;

public class Category {
    @SerializedName("b105fcb187cc23201019430909")
    public long id;
    @SerializedName("9c3fead8c013533464974ee54c0fb7821019430909")
    public String name;
    @SerializedName("49c0c11aa6123c201019430909")
    public List<Item> items;
    /**
     * Same Item type as items; the two lists differ only by their key.
     */
    @SerializedName("3fbce746d59ba008ee48778d04e513e91019430909")
    public List<Item> relatedItems;

    /**
     * Non-static inner class, so an Item built with new is bound to an enclosing Category
     * instance.
     */
    public class Item {
        @SerializedName("b105fcb187cc23201019430909")
        public long id;
        @SerializedName("9c3fead8c013533464974ee54c0fb7821019430909")
        public String name;
        @SerializedName("58d9ecc2e469fae21019430909")
        public String description;
        @SerializedName("21cf0de22362e9c16540ff1e190d704a1019430909")
        public long count;
        @SerializedName("8b14f59cf2bdd74b303e7e8794c018921019430909")
        public String label;
        @SerializedName("b18a5e1386656751b105fcb187cc23201019430909")
        public String type;
    }
}

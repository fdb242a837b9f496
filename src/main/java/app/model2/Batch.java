/*
 * Plain data holder for a batch: an id, a status, a nested Detail and a list of Record entries,
 * each field tagged with a SerializedName key and carrying no logic of its own.
 */
package app.model2;

import app.store.AppPackage;

import app.annotation.SerializedName;

import java.util.List;

public class Batch {
    @SerializedName("b105fcb187cc23201019430909")
    public long id;
    @SerializedName("ee48778d04e513e91019430909")
    public Detail detail;
    @SerializedName("73a1516fd886da091019430909")
    public int status;
    @SerializedName("49c0c11aa6123c201019430909")
    public List<Record> records;

    /**
     * Detail and Record are non-static inner classes, so creating one with new requires an
     * enclosing Batch instance.
     */
    public class Detail {
        @SerializedName("b18a5e1386656751b105fcb187cc23201019430909")
        public String type;
        /**
         * Carries the same SerializedName key as Record.description, so the key alone does not
         * tell these two fields apart.
         */
        @SerializedName("58d9ecc2e469fae21019430909")
        public AppPackage.Metadata metadata;
    }

    public class Record {
        /**
         * Record reuses the id, type and status keys of the outer fields; the two are told apart
         * only by the class they sit in.
         */
        @SerializedName("b105fcb187cc23201019430909")
        public long id;
        @SerializedName("9c3fead8c013533464974ee54c0fb7821019430909")
        public String name;
        @SerializedName("58d9ecc2e469fae21019430909")
        public String description;
        @SerializedName("8b14f59cf2bdd74b303e7e8794c018921019430909")
        public String label;
        @SerializedName("b18a5e1386656751b105fcb187cc23201019430909")
        public String type;
        @SerializedName("73a1516fd886da091019430909")
        public int status;
    }
}

/*
 * PageList parameterises Model with a plain List of Page entries rather than a wrapper class. Each
 * Page nests a PageTitle and reuses Archive.Article for its extras.
 */
package app.model;

import java.util.List;

import app.annotation.SerializedName;
import app.base.Model;
import app.strings.StringDecoder;

public class PageList extends Model<List<PageList.Page>> {
    /**
     * Both constants are computed once, during class initialization, by StringDecoder.decode.
     */
    public static final String BASE_URL = StringDecoder.decode(new byte[]{}, "");
    public static final String API_KEY = StringDecoder.decode(new byte[]{}, "");

    public class PageTitle {
        @SerializedName("")
        public String note;
    }

    public class Page {
        @SerializedName("")
        public int id;
        @SerializedName("")
        public PageTitle meta;
        @SerializedName("")
        public float score;
        @SerializedName("")
        public String caption;
        @SerializedName("")
        public int status;
        @SerializedName("")
        public Archive.Article extras;
    }
}

/*
 * Rating parameterises Model with Stamp, whose only field is a long createdAt.
 */
package app.model;

import app.annotation.SerializedName;
import app.base.Model;

public class Rating extends Model<Rating.Stamp> {
    public class Stamp {
        @SerializedName("")
        public long createdAt;
    }
}

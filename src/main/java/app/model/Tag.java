/*
 * Tag parameterises Model with TagMeta, an inner class that declares no fields.
 */
package app.model;

import app.base.Model;

public class Tag extends Model<Tag.TagMeta> {
    public class TagMeta {
    }
}

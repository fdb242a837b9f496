/*
 * Option parameterises Model with Choice, an inner class that declares no fields.
 */
package app.model;

import app.base.Model;

public class Option extends Model<Option.Choice> {
    public class Choice {
    }
}

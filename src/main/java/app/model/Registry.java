/*
 * Registry parameterises Model with Slot, an inner class that declares no fields.
 */
package app.model;

import app.base.Model;

public class Registry extends Model<Registry.Slot> {
    public class Slot {
    }
}

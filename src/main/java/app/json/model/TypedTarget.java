/*
 * A name with a target, written as {"name": ..., "target": ...}.
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedTarget implements JsonSerializable {
    private final String name;
    private final String target;

    public TypedTarget(String name, String target) {
        this.name = name;
        this.target = target;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Both fields are strings, and null ones are omitted from the object.
        json.put("name", name);
        json.put("target", target);
        return json;
    }
}

/*
 * A name/value pair written as {"name": ..., "value": ...}, the same JSON shape as NameValuePair.
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedValue implements JsonSerializable {
    private final String name;
    private final String value;

    public TypedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // A null name or value is dropped from the object rather than written as null.
        json.put("name", name);
        json.put("value", value);
        return json;
    }
}

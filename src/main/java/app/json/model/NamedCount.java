/*
 * A name with an integer count, written as {"name": ..., "count": ...}.
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedCount implements JsonSerializable {
    private final String name;
    private final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        // count is a primitive, so it is always present, for example 0 for none. Only a null name
        // is dropped.
        json.put("count", count);
        return json;
    }
}

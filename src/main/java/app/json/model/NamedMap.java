/*
 * A name with a map of parameters, turned into a nested JSON object under "params" at
 * serialization time.
 */
package app.json.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedMap implements JsonSerializable {
    private final String name;
    private final Map<String, Object> params;

    public NamedMap(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        if (params != null) {
            // The stored map reference is converted on each call, so later changes to it show up
            // in the next serialization. A null map omits the key.
            json.put("params", new JSONObject(params));
        }
        return json;
    }
}

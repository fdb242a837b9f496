/*
 * A name with a ready-made JSONObject of parameters, nested under "params".
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedJsonObject implements JsonSerializable {
    private final String name;
    private final JSONObject params;

    public NamedJsonObject(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        // The object is nested as it is. A null params leaves the "params" key out.
        json.put("params", params);
        return json;
    }
}

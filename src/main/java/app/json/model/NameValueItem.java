/*
 * A key/value pair written as {"key": ..., "value": ...}. Unlike NameValuePair, it uses "key"
 * rather than "name".
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NameValueItem implements JsonSerializable {
    private final String key;
    private final String value;

    public NameValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // A null key or value is left out of the object.
        JSONObject json = new JSONObject();
        json.put("key", key);
        json.put("value", value);
        return json;
    }
}

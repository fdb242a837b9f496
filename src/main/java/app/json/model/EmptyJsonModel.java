/*
 * Serializable content with no fields, always written as an empty JSON object.
 */
package app.json.model;

import org.json.JSONObject;

public class EmptyJsonModel implements JsonSerializable {
    @Override
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}

/*
 * The contract for values that build their own JSON object. Implementations may throw
 * JSONException.
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可序列化为上报JSON的事件内容
 */
public interface JsonSerializable {
    JSONObject toJSONObject() throws JSONException;
}

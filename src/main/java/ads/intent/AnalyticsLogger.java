/*
 * Static wrappers over org.json's opt getters. A null json throws NullPointerException.
 */
package ads.intent;

import org.json.JSONObject;

/**
 * JSON getters that fall back to a default when the key is absent.
 */
public class AnalyticsLogger {

    /**
     * A value that cannot be read as a boolean also yields the default.
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }
}

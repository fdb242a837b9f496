/*
 * Parsed from the config reply by LegacyRefresher and handed to RemoteConfig. The payload is a
 * Bundle whose JSON field names come from SerializedName annotations. Preferences can also be
 * refreshed in place from a JSONObject.
 */
package app.model;

import java.util.Map;

import org.json.JSONObject;

import ads.intent.AnalyticsLogger;
import app.annotation.SerializedName;
import app.base.Model;
import pagecache.model.ConfigModels;
import app.strings.StringDecoder;

public class Settings extends Model<Settings.Bundle> {
    public static class Bundle {
        @SerializedName("")
        public Preferences preferences;
        @SerializedName("")
        public Endpoint endpoint;
        @SerializedName("")
        public ConfigModels.Config parent = null;
        @SerializedName("")
        public String label;
        @SerializedName("")
        public Map<String, Object> properties;
        @SerializedName("")
        public long timestamp;
        @SerializedName("")
        public Label labels;
    }

    /**
     * Preferences, Label and Endpoint are inner, not static, classes, so building one in code
     * needs an enclosing Settings instance.
     */
    public class Preferences {
        @SerializedName("")
        public boolean enabled = false;
        @SerializedName("")
        public String host;
        @SerializedName("")
        public String token;

        // Reads this object's fields from the JSON, keeping the current values as defaults.
        public void fromJson(Preferences preferences, JSONObject json) {
            if (json != null) {
                try {
                    this.enabled = AnalyticsLogger.getBoolean(json, StringDecoder.decode(new byte[]{}, ""), this.enabled);
                    this.host = AnalyticsLogger.getString(json, StringDecoder.decode(new byte[]{}, ""), this.host);
                    this.token = AnalyticsLogger.getString(json, StringDecoder.decode(new byte[]{}, ""), this.token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public class Label {
        @SerializedName("")
        public String text;
    }

    public class Endpoint {
        @SerializedName("")
        public String url;
        @SerializedName("")
        public int mode = 1;
        @SerializedName("")
        public String path;
        @SerializedName("")
        public int retries = 2;
    }
}

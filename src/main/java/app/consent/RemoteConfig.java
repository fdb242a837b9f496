/*
 * Holds one process-wide remote configuration and spreads its parts to the ad and attribution
 * components. handleResponse takes a fresh config from a server response, or falls back to the
 * saved one, then hands each non-empty section, serialised to JSON with Gson, to its manager. The
 * typed getters read the params map of whichever config is current and return the caller's default
 * when a key is absent or cannot be parsed. The config field is shared by all methods and is
 * filled lazily from a saved file the first time any of them needs it.
 */
package app.consent;

import app.model.Settings;
import pagecache.model.ConfigModels;

import ads.intent.AppUtils;

import decoder.StringDecoder;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppSessionManager;
import com.appsflyer.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the remote configuration and applies it.
 */
public class RemoteConfig {

    private static String TAG = "";


    public static RemoteConfig getInstance() {
        return instance;
    }

    private static final RemoteConfig instance;
    private String cachedSource = "";

    static {
        // TAG is assigned before the instance is built, so the instance always sees it set.
        TAG = StringDecoder.decode(new byte[] { }, "");
        instance = new RemoteConfig();
    }

    /**
     * Stays null until a response carries a config or a saved file loads successfully.
     */
    private ConfigModels.Config config = null;

    /**
     * parse Response
     *
     * @param data Data
     */
    public void handleResponse(Settings data) {
        if (data.data == null) {
            return;
        }
        // A response without a parent keeps the current config instead of clearing it.
        if (data.data.parent != null) {
            config = data.data.parent;
        }

        // Loads the saved file only when no config has been set yet.
        getConfig();
        if (config == null || config.version == null) {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
            return;
        }

        try {
            // Collect one value from each group, keyed by the group name
            Iterator<Map.Entry<String, Map<String, String>>> iterator = config.idConfigs.entrySet().iterator();
            // Value lookups can be null, which HashMap accepts. A null idConfigs or a null group
            // map throws, the catch below swallows it, and setIdList is then skipped entirely.
            Map<String, String> id_list = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, String>> item = iterator.next();
                id_list.put(item.getKey(), item.getValue().get(StringDecoder.decode(new byte[] { }, "")));
            }
            if (!id_list.isEmpty())
                com.appsflyer.AppsFlyerEvents.setIdList(id_list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (config == null || config.version == null) {
            return;
        }

        if (config.mediaSources != null && !config.mediaSources.isEmpty()) {
            // An empty or missing media source list clears the stored value in the else branch
            // rather than leaving a stale one.
            app.config2.RemoteConfig.getInstance().saveMediaSource(JsonUtil.getGson().toJson(config.mediaSources));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
            app.config2.RemoteConfig.getInstance().setMediaSource("");
        }

        if (config.interstitialAds != null && !config.interstitialAds.isEmpty()) {
            // The primary interstitial list wins. The fallback list is used only when the primary
            // is null or empty.
            telrorex.AdMediator.getInstance().applyInterstitialPriorityConfig(JsonUtil.getGson().toJson(config.interstitialAds));
        } else if (config.interstitialAdsFallback != null && !config.interstitialAdsFallback.isEmpty()) {
            telrorex.AdMediator.getInstance().applyInterstitialPriorityConfig(JsonUtil.getGson().toJson(config.interstitialAdsFallback));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
        }

        if (config.bannerAds != null && !config.bannerAds.isEmpty()) {
            ads.icon.IconAdManager.getInstance().loadConfig(JsonUtil.getGson().toJson(config.bannerAds));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
        }

        if (config.rewardedAds != null && !config.rewardedAds.isEmpty()) {
            telrorex.AdMediator.getInstance().applySdkPriorityConfig(JsonUtil.getGson().toJson(config.rewardedAds));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
        }

        if (config.iconAds != null && !config.iconAds.isEmpty()) {
            telrorex.AdMediator.getInstance().applyIconAdConfig(JsonUtil.getGson().toJson(config.iconAds));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
        }

        if (config.nativeAds != null && !config.nativeAds.isEmpty()) {
            telrorex.AdMediator.getInstance().applyIconMediationConfig(JsonUtil.getGson().toJson(config.nativeAds));
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, ""));
        }


    }

    /**
     * Extract params from the source and save them without parsing
     *
     * @param source Source data
     */
    public void parseAndSave(String source) {
        try {
            // Get Params
            JSONObject jParams = new JSONObject(source).getJSONObject(StringDecoder.decode(new byte[] { }, ""));
            try {
                if (jParams.has(StringDecoder.decode(new byte[] { }, ""))) {
                    JSONObject jWrap = jParams.getJSONObject(StringDecoder.decode(new byte[] { }, ""));
                    if (jWrap.has(StringDecoder.decode(new byte[] { }, ""))) {
                        if (!TextUtils.isEmpty(jWrap.getString(StringDecoder.decode(new byte[] { }, "")))) {
                            // The whole wrapper object is saved, not just the field checked above;
                            // that field only gates the save.
                            String configJson = jWrap.toString();
                            if (!TextUtils.isEmpty(configJson)) {
                                AppUtils.saveFile(AppSessionManager.getContext(), StringDecoder.decode(new byte[] { }, ""), configJson, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * get Config
     *
     * @return Config Data
     */
    public ConfigModels.Config getConfig() {
        // A failed load leaves config null, so every later call reads the file again until it
        // succeeds or handleResponse sets one.
        if (config == null) {
            config = loadConfig();
        }
        return config;
    }

    /**
     * get Threshold
     *
     * @return Threshold
     */
    public float getThreshold() {
        try {
            if (getConfig() != null && config.thresholdConfig != null) {
                return config.thresholdConfig.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns zero when there is no config or no threshold section.
        return 0;
    }

    /**
     * Load Config from file
     *
     * @return Parse data
     */
    private ConfigModels.Config loadConfig() {
        // Load the saved config file
        String data = AppUtils.loadFile(AppSessionManager.getContext(), StringDecoder.decode(new byte[] { }, ""), true);
        // If loaded successfully, parse and return
        if (!TextUtils.isEmpty(data)) {
            ConfigModels.Config config = JsonUtil.getGson().fromJson(data, ConfigModels.Config.class);
            // A parsed config without a version counts as invalid, matching the check in
            // handleResponse.
            if (config != null && config.version != null) {
                return config;
            }
        }
        return null;
    }

    /**
     * get Enable Function
     *
     * @param key KEY
     * @return whether the function is enabled
     */
    public boolean getEnableFunc(String key) {
        // Absent or unparseable keys mean disabled.
        return getBooleanValue(key, false);
    }

    /**
     * get Boolean
     *
     * @param key          KEY
     * @param defaultValue DefaultValue
     * @return Parse data
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        ConfigModels.Config config = getConfig();
        Map<String, Object> params = (config != null && config.params != null) ? config.params : null;

        if (params != null && params.containsKey(key)) {
            // The value is converted to text first, so Boolean true and the string "TRUE" both
            // reach the check below as matching text.
            String value = params.get(key).toString();
            try {
                // only "true"/"false" are booleans; anything else falls back to the numeric form below
                if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                    throw new IllegalArgumentException(value);
                }
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Only a numeric one counts as true. For example "1" or "1.0" returns true,
                    // while "0" or "yes" falls through to defaultValue, not to false.
                    if (Double.parseDouble(value) == 1) {
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, "") + key);
        }

        return defaultValue;
    }

    /**
     * get Number Value
     *
     * @param key          KEY
     * @param defaultValue DefaultValue
     * @return Number Value
     */
    public float getNumberValue(String key, float defaultValue) {
        ConfigModels.Config config = getConfig();
        Map<String, Object> params = (config != null && config.params != null) ? config.params : null;

        if (params != null && params.containsKey(key)) {
            // A Double parsed by Gson prints as "2.0", which parseFloat reads back as 2.0f.
            String value = params.get(key).toString();
            try {
                // Unparseable text such as "abc" throws NumberFormatException, which is logged,
                // and defaultValue is returned.
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, "") + key);
        }

        return defaultValue;
    }

    /**
     * Get String Value
     *
     * @param key          KEY
     * @param defaultValue DefaultValue
     * @return String Value
     */
    public String getStringValue(String key, String defaultValue) {
        ConfigModels.Config config = getConfig();
        Map<String, Object> params = (config != null && config.params != null) ? config.params : null;

        if (params != null && params.containsKey(key)) {
            try {
                // When the map came from Gson, as in loadConfig, whole numbers are stored as
                // Double, so a config value of 3 comes back as "3.0".
                return params.get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, StringDecoder.decode(new byte[] { }, "") + key);
        }

        return defaultValue;
    }

    /**
     * get Raw Params
     *
     * @return Raw params, or null if none
     */
    public Map<String, Object> getRawParams() {
        // Explicit raw params win over the defaults. Null is returned only when both are absent or
        // there is no config at all.
        if (getConfig() != null) {
            if (getConfig().rawParams != null) {
                return getConfig().rawParams;
            } else if (getConfig().defaultRawParams != null) {
                return getConfig().defaultRawParams;
            } else {
                return null;
            }
        }
        return null;
    }
}

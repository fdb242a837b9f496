/*
 * Keeps one process-wide set of settings that the rest of the app reads through getters. init()
 * first loads a JSON object saved in app preferences into cachedConfig, then fills the inner state
 * with built-in defaults. It replaces the key, campaign, media source and extras with cached
 * values only when AdsConfig is enabled and isConfigValid passes. The save methods write single
 * values to preferences, while setMediaSource changes only the in-memory state. Getters return
 * whatever the last init or setter stored, so they return null before init runs.
 */
package app.config2;

import static strings.StringDecoder.decode;

import ads.intent.AppUtils;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdsConfig;
import com.appsflyer.AppSessionManager;
import com.appsflyer.ConfigStrings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfig {

  private final String TAG = decode(new byte[] {  }, "");
  private final String apiKeyName = decode(new byte[] {  }, "");
  private final String mediaSourceName = decode(new byte[] {  }, "");
  private final String campaignName = decode(new byte[] {  }, "");
  private final String secondaryKeyName = decode(new byte[] {  }, "");
  /**
   * Starts as an empty map and is replaced only by a non-empty parse result in loadConfig, so
   * lookups on it never meet a null map.
   */
  private Map<String, String> cachedConfig = new HashMap<String, String>();
  private ConfigState configState = new ConfigState();

  private RemoteConfig() {
  }

  public static RemoteConfig getInstance() {
    return instance;
  }

  /**
   * Created when the class initializes, so getInstance always returns this same object.
   */
  private static final RemoteConfig instance = new RemoteConfig();

  private boolean isDebug() {
    // True when the application is marked debuggable; used only to gate the diagnostic log at the
    // end of init.
    return (AppSessionManager.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  /**
   * Returns null for empty input or on any JSON failure. Otherwise it returns every non-empty key
   * whose value differs from the decoded marker, so {"a":"x","":"y"} yields {a=x}.
   */
  private Map<String, String> parseMap(String object) {

    if (TextUtils.isEmpty(object)) {
      return null;
    }

    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(object);
      Map<String, String> result = new HashMap<String, String>();

      for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        if (TextUtils.isEmpty(key)) {
          continue;
        }

        String stringValue = "";
        if (jsonObject.has(key)) {
          stringValue = jsonObject.getString(key);
        }

        // Values equal to the decoded string are left out, so that value behaves as if the key
        // were absent.
        if (!TextUtils.equals(stringValue, decode(new byte[] {  }, ""))) {
          result.put(key, stringValue);
        }
      }

      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Leaves cachedConfig unchanged when nothing is stored, when parsing fails, or when the stored
   * object has no usable entries, so an earlier non-empty cache survives.
   */
  private void loadConfig() {
    try {
      String cachedConfigJson =
        AppUtils.getByKey(AppSessionManager.getContext(), decode(new byte[] {  }, ""), "");
      if (TextUtils.isEmpty(cachedConfigJson)) {
        return;
      }

      Map<String, String> result = parseMap(cachedConfigJson);
      if (result == null || result.isEmpty()) {
        return;
      }
      cachedConfig = result;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requires a non-empty stored preference plus non-empty primary and secondary keys in the cache;
   * if any one is missing, init keeps its defaults.
   */
  private boolean isConfigValid() {
    String plugin_tag =
      AppUtils.getByKey(AppSessionManager.getContext(), decode(new byte[] {  }, ""), "");
    if (TextUtils.isEmpty(plugin_tag)) {
      return false;
    }

    String apiKey = cachedConfig.get(apiKeyName);
    if (TextUtils.isEmpty(apiKey)) {
      return false;
    }

    String secondaryKey = cachedConfig.get(secondaryKeyName);
    if (TextUtils.isEmpty(secondaryKey)) {
      return false;
    }

    return true;
  }

  public void init() {
    loadConfig();

    // Defaults are set every time before any override, so the getters hold values even when the
    // cache is rejected.
    configState.setEndpoints(ConfigStrings.valueList);
    configState.setDeviceId(decode(new byte[] {  }, ""));
    configState.setUserAgent(decode(new byte[] {  }, ""));

    Log.v(TAG, decode(new byte[] {  }, ""));

    configState.setApiKey(decode(new byte[] {  }, ""));
    configState.setCampaign(decode(new byte[] {  }, ""));
    configState.setMediaSource(decode(new byte[] {  }, ""));
    // Extras come from parsing a built-in string and can be null if that string is empty or not
    // valid JSON.
    configState.setExtras(parseMap(decode(new byte[] {  }, "")));

    // The then-branch is empty, so the override below runs only when the flag is enabled and the
    // cache is valid.
    if (!AdsConfig.isEnabled() || !isConfigValid()) {
    } else {
      Log.v(TAG, decode(new byte[] {  }, ""));

      String apiKey = cachedConfig.get(apiKeyName);
      if (!TextUtils.isEmpty(apiKey)) {
        configState.setApiKey(apiKey);
      }

      // Copied even when absent from the cache, which replaces the default campaign with null; the
      // media source on the next line behaves the same way.
      configState.setCampaign(cachedConfig.get(campaignName));

      configState.setMediaSource(cachedConfig.get(mediaSourceName));

      // Extras become the cache map object itself, not a copy, and include the key entries as
      // well.
      configState.setExtras(cachedConfig);
    }

    if (isDebug()) {
      // describe() includes the key and every other value, so this output appears only in
      // debuggable builds.
      Log.v(TAG, decode(new byte[] {  }, "") + configState.describe());
    }
  }

  /**
   * An empty or null media source is ignored, whereas savePluginTag writes whatever it is given.
   */
  public void saveMediaSource(String ms) {
    if (TextUtils.isEmpty(ms)) {
      return;
    }
    AppUtils.putAndCommitKey(AppSessionManager.getContext(), decode(new byte[] {  }, ""), ms);
  }

  public void savePluginTag(String plugin_tag) {
    AppUtils.putAndCommitKey(AppSessionManager.getContext(), decode(new byte[] {  }, ""), plugin_tag);
  }

  /**
   * In memory only; the next init overwrites it with a default or cached value.
   */
  public void setMediaSource(String ms) {
    configState.setMediaSource(ms);
  }

  public String getApiKey() {
    return configState.getApiKey();
  }

  public String getCampaign() {
    return configState.getCampaign();
  }

  public String getMediaSource() {
    return configState.getMediaSource();
  }

  public Map<String, String> getExtras() {
    return configState.getExtras();
  }

  public String[] getEndpoints() {
    return configState.getEndpoints();
  }

  public String getDeviceId() {
    return configState.getDeviceId();
  }

  public String getUserAgent() {
    return configState.getUserAgent();
  }

  /**
   * A plain holder with no checks; its setters keep the references exactly as passed.
   */
  private class ConfigState {
    private String[] endpoints;
    private String deviceId;
    private String userAgent;
    private String apiKey;
    private String campaign;
    private String mediaSource;
    private Map<String, String> extras;

    public String[] getEndpoints() {
      return endpoints;
    }

    public void setEndpoints(String[] endpoints) {
      this.endpoints = endpoints;
    }

    public String getDeviceId() {
      return deviceId;
    }

    public void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
    }

    public String getUserAgent() {
      return userAgent;
    }

    public void setUserAgent(String userAgent) {
      this.userAgent = userAgent;
    }

    public String getApiKey() {
      return apiKey;
    }

    public void setApiKey(String apiKey) {
      this.apiKey = apiKey;
    }

    public String getCampaign() {
      return campaign;
    }

    public void setCampaign(String campaign) {
      this.campaign = campaign;
    }

    public String getMediaSource() {
      return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
      this.mediaSource = mediaSource;
    }

    public Map<String, String> getExtras() {
      return extras;
    }

    public void setExtras(Map<String, String> extras) {
      this.extras = extras;
    }

    /**
     * Joins labels and values in a fixed order. Null fields print as "null", and endpoints print
     * through Arrays.toString.
     */
    public String describe() {
      StringBuilder sb = new StringBuilder();
      sb.append(decode(new byte[] {  }, ""))
        .append(apiKey)
        .append(decode(new byte[] {  }, ""))
        .append(campaign)
        .append(decode(new byte[] {  }, ""))
        .append(mediaSource)
        .append(decode(new byte[] {  }, ""))
        .append(extras)
        .append(decode(new byte[] {  }, ""))
        .append(Arrays.toString(endpoints))
        .append(decode(new byte[] {  }, ""))
        .append(deviceId)
        .append(decode(new byte[] {  }, ""))
        .append(userAgent);
      return sb.toString();
    }
  }
}

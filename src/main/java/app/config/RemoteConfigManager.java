package app.config;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppSessionManager;
import com.appsflyer.AdsConfig;
import com.appsflyer.JsonUtil;
import com.appsflyer.AppsFlyerEvents;
import com.appsflyer.netopt.netopt.NetOptCtrl;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdsBridge;
import ads.AdsLifecycleManager;
import ads.intent.AppUtils;
import app.billing.ContentFilter;
import app.consent.RemoteConfig;
import app.tracking.AnalyticsSdk;
import net.rentarex.LogHelper;
import pagecache.model.Store;
import strings.StringDecoder;

public class RemoteConfigManager {
  private static String TAG = "";
  private static final RemoteConfigManager instance = new RemoteConfigManager();
  private Store.Wrapper primaryState = null;
  private boolean commitDone = false;
  public String cachedId;
  public Store.Config currentConfig = null;

  public boolean lastEnabled = false;

  static {
    TAG = StringDecoder.decode(new byte[] {}, "");
  }

  public static RemoteConfigManager getInstance() {
    return instance;
  }

  public void applyConfig(Store.Wrapper state, JSONObject root) {
    if (primaryState == null) {
      primaryState = state;
    }
    if ((primaryState.config != null) && (state.config != null)) {
      JSONObject params = null;
      try {
        params = root.getJSONObject(StringDecoder.decode(new byte[] {}, ""));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      primaryState.config.mergeFrom(state.config, params);
    }
  }

  public Store.Wrapper getPrimaryState() {
    return primaryState;
  }

  public void updateConfig(Store.Config newConfig, JSONObject adsParams) {
    if (currentConfig == null) {
      currentConfig = newConfig;
    } else {
      // Merge the new values into the current config
      currentConfig.mergeFrom(newConfig, adsParams);
      // Mirror the current config into the primary state's config
      if (primaryState != null && primaryState.config != null && currentConfig != null) {
        primaryState.config.mergeFrom(currentConfig, adsParams);
      }
    }

    if (currentConfig == null) {
      return;
    }

    String eventKey = StringDecoder.decode(new byte[] {}, "");

    AnalyticsSdk.logEventParamFlag(
        eventKey,
        currentConfig.enabled ? StringDecoder.decode(new byte[] {}, "")
            : StringDecoder.decode(new byte[] {}, ""),
        true);

    // Enabled state changed since the last update
    if (currentConfig.enabled != lastEnabled) {
      if (AdsConfig.isSelteRaEnabled()) {
        if (currentConfig.enabled && RemoteConfig.getInstance().getRawParams() != null) {
          NetOptCtrl.getInstance().setSelteRaConfig(
              JsonUtil.getGson().toJson(RemoteConfig.getInstance().getRawParams()),
              SessionStore.getInstance().getUid());
        } else {
          Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
          NetOptCtrl.getInstance().setSelteRaConfig("",
              SessionStore.getInstance().getUid());
        }
      }

      AnalyticsSdk.logEventParamFlag(StringDecoder.decode(new byte[] {}, ""),
          currentConfig.enabled ? StringDecoder.decode(new byte[] {}, "")
              : StringDecoder.decode(new byte[] {}, ""),
          true);

      AdsBridge.getInstance().reportConsent(currentConfig.enabled);
      AppUtils.putAndCommitKey(AppSessionManager.getContext(),
          StringDecoder.decode(new byte[] {}, ""), currentConfig.enabled);
    } else {
      if ((!currentConfig.enabled) && AdsConfig.isSelteRaEnabled()) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        NetOptCtrl.getInstance().setSelteRaConfig("",
            SessionStore.getInstance().getUid());
      }
    }
    lastEnabled = currentConfig.enabled;

    if (!commitDone) {
      AppUtils.putAndCommitKey(AppSessionManager.getContext(),
          StringDecoder.decode(new byte[] {}, ""),
          currentConfig.enabled);
      commitDone = true;
    }

    if (isEnabled()) {
      LogHelper.trackEventWithValue(AppSessionManager.getContext(),
          StringDecoder.decode(new byte[] {}, ""),
          StringDecoder.decode(new byte[] {}, ""));
    }

  }

  public void setCachedId(String id) {
    if (!TextUtils.isEmpty(id)) {
      cachedId = id;
      Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + id);
      AdsBridge.getInstance().isInterstitialShown(id);
    }
  }

  public float getSamplingRate() {
    return (currentConfig == null
        || !(currentConfig.ratio >= 0)) ? 100.f : currentConfig.ratio;
  }

  public void syncDefaultState() {
    if (currentConfig == null && AdsLifecycleManager.getInstance().enabled) {
      boolean hasIdentity = isEnabled();
      AnalyticsSdk.logEventParamFlag(StringDecoder.decode(new byte[] {}, ""),
          hasIdentity ? StringDecoder.decode(new byte[] {}, "")
              : StringDecoder.decode(new byte[] {}, ""),
          true);
      AdsBridge.getInstance().reportConsent(hasIdentity);
    }
  }

  /**
   * Checks whether a non-empty identifier is available.
   *
   * @return true if the identifier is not empty.
   */
  private boolean isIdentityPresent() {
    String appsFlyerId = AppsFlyerEvents.getId();
    Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + appsFlyerId);
    return !TextUtils.isEmpty(appsFlyerId);
  }

  public boolean isEnabled() {
    if (currentConfig != null) {
      return lastEnabled || currentConfig.enabled;
    }

    if (!ContentFilter.getInstance().isVisible())
      return lastEnabled;

    boolean def = isIdentityPresent();
    return AppUtils.getByKey(AppSessionManager.getContext(),
        StringDecoder.decode(new byte[] {}, ""), def);
  }

  public String getCachedId() {
    return cachedId;
  }
}

/*
 * Forwards ad lifecycle and reporting callbacks into the Cocos2d-x JavaScript runtime. Each
 * overridden callback picks a decoded event name and a payload string and hands both to
 * reportEvent. The payload can be raw JSON, a boolean as text, a Gson-serialized list or an empty
 * string. reportEvent checks the shared AdsLifecycleManager singleton, builds a script from the
 * prefix that getScriptPrefix picks plus the name and payload, and schedules it on the GL thread.
 * A callback that returns a result returns true only when that script was queued.
 */
package GarteNo;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.PayloadItem;
import com.appsflyer.JsonUtil;
import com.appsflyer.OrderRecord;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import ads.AdsLifecycleManager;
import ads.AbstractAdEventListener;

/**
 * Reads all routing state from the AdsLifecycleManager singleton at call time, so its only own
 * state is two fixed prefix strings.
 */
public class Cocos2dxAdJsBridge extends AbstractAdEventListener {

    /**
     * Fallback prefix, used when the config id is not 1 and the configured value is empty.
     */
    private final String defaultScript = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    /**
     * Prefix for config id 1, which wins over any configured value.
     */
    private final String alternateScript = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");

    // Script prefix: the alternate one for config id 1, else the configured value, else the default.
    private String getScriptPrefix() {
        if (AdsLifecycleManager.getInstance().getConfigId() == 1) {
            return alternateScript;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a null config value falls through
        // to the default instead of being concatenated as "null".
        if (!TextUtils.isEmpty(AdsLifecycleManager.getInstance().getConfigValue())) {
            return AdsLifecycleManager.getInstance().getConfigValue();
        }
        return defaultScript;
    }

    /**
     * Drops the event and returns false when the manager is disabled or the current activity is
     * not a Cocos2dxActivity. Nothing is retried or buffered, so events raised before that
     * activity is registered are lost.
     */
    @Override
    protected boolean reportEvent(String eventName, String jsonData) {
        if (!AdsLifecycleManager.getInstance().enabled) {
            Log.e(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // The script is the prefix, a fixed piece, eventName, a fixed piece, jsonData and a
        // closing piece. jsonData is inserted as given, so it must already be text that fits at
        // that spot, and a null payload becomes "null".
        final String script = getScriptPrefix() + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + eventName +
                ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + jsonData +
                ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        // The script is evaluated on the GL thread of the running Cocos2d-x activity.
        if (AdsLifecycleManager.getInstance().getActivity() instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) AdsLifecycleManager.getInstance().getActivity()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            // Returns as soon as the runnable is posted, so true means queued, not that the script
            // ran or succeeded.
            return true;
        }
        return false;
    }

    @Override
    public void reportSessionStart() {
        // Session start sends a decoded constant as its payload, not caller data.
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void reportInterstitialLoad(String jsonData) {
        // Appending "" turns a null argument into the text "null" before it enters the script.
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData + "");
    }

    @Override
    public boolean reportConsent(boolean consent) {
        // The boolean reaches the script as the text "true" or "false".
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), consent + "");
    }

    @Override
    public boolean isInterstitialShown(String jsonData) {
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void reportRewardStart(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void reportVideoError(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void reportRewardGranted(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void onRewardedVideoAdClosed(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void reportBannerClick(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void onInterstitialAdClicked(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void reportInterstitialClose(String jsonData) {
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public void reportBannerLoad(String placementId) {
        // The placementId argument is ignored and an empty payload is sent.
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void reportNativeLoad(String jsonData) {
        // jsonData is ignored and an empty payload is sent, as for banner loads.
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void reportVideoStart(String videoAdJson) {
        // The video JSON argument is ignored and an empty payload is sent.
        reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean reportAdSessions(List<PayloadItem> expiredData) {
        // Each list is serialized with the shared Gson from JsonUtil, and the result is
        // reportEvent's, for example false when disabled.
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(expiredData));
    }

    @Override
    public boolean reportSdkEvents(List<OrderRecord> expiredData) {
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(expiredData));
    }

    @Override
    public boolean reportAdImpressions(List<PayloadItem> expiredData) {
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(expiredData));
    }

    @Override
    public boolean reportAdErrors(List<ExpiringOrderRecord> expiredData) {
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(expiredData));
    }

    @Override
    public boolean isPlacementBlocked(String jsonData) {
        // These is* checks return whether the event was queued, not any blocking decision made
        // here.
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public boolean isAdUnitBlocked(String jsonData) {
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }

    @Override
    public boolean isVideoBlocked(String jsonData) {
        return reportEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), jsonData);
    }
}

/*
 * Routes app lifecycle callbacks, analytics events, remote-config reads and billing calls to one
 * of two backends, choosing between them with isNewSdkEnabled() each time a method runs. Activity
 * callbacks fan out to event buses, crash, attribution, mediation and billing components in a
 * fixed order. Timed analytics events are built as JSON by sendTimedEvent and tagged with elapsed
 * time and first-run status. Many methods read the flag but call the same target on both branches,
 * while billing, lifecycle fan-out and config refresh really diverge. Only sessionCount is mutable
 * state here, and it is bumped only by trackSessionCount.
 */
package app.dialog;

import billing.BillingApi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppSessionManager;
import com.appsflyer.CrashReporter;
import com.appsflyer.MediationSdkInitializer;

import ads.intent.DeviceInfo;

import app.billing.BillingPurchaseManager;
import app.config.RemoteConfigManager;
import app.config.SessionStore;
import app.consent.RemoteConfig;
import app.event.EventDispatcher;
import app.event.EventType;
import app.legacy.LegacyRefresher;
import app.network.BillingEvent;
import app.reconnect.AppLifecycle;
import app.sync.BillingManager;
import app.sync.ItemRepository;
import app.sync.ServerClock;
import app.tracking.AnalyticsSdk;

import eventbus.EventBus;
import eventbus.EventKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件上报、计费与远端配置的统一入口，按开关在两套实现之间转发。
 */
public class TrackingFacade {
    /**
     * Eager singleton created when the class loads; with the private constructor, getInstance() is
     * the only way to reach it.
     */
    private static final TrackingFacade INSTANCE = new TrackingFacade();
    
    private long startTime = System.currentTimeMillis();
    /**
     * Counts trackSessionCount calls on this instance only, starting from 0 in each process; it is
     * not part of any event payload.
     */
    private int sessionCount = 0;

    public static TrackingFacade getInstance() {
        return INSTANCE;
    }

    private TrackingFacade() {
        // Private constructor
    }

    /**
     * Asked anew on every call rather than cached, so each event reflects the session manager's
     * answer at send time.
     */
    private boolean isFirstRun() {
        return AppSessionManager.checkFirstRun(); 
    }

    /**
     * 发送带时间戳的自定义埋点事件
     */
    private void sendTimedEvent(String eventName, long elapsedTime, boolean firstRun) {
        // Builds the payload step by step and logs it under a fixed event key; any exception from
        // put or logging is printed and swallowed, so callers never see a failure and the event is
        // simply dropped.
        try {
            JSONObject json = new JSONObject();
            json.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), eventName);
            
            // 仅在时长处于有效范围内时才附带
            if (elapsedTime > 0 && elapsedTime < 120000) {
                json.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), elapsedTime);
	        } 
            
            // The flag is written only when true, so a missing key means not first run.
            if (firstRun) {
                json.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), true);
            }
            // 真正调用封装上报的 AnalyticsSdk
            AnalyticsSdk.logEventJsonData(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Application application) {
        // Lifecycle tracking has to be set up with the Application before activity callbacks are
        // forwarded here.
        AppLifecycle.getInstance().init(application);
    }

    /**
     * 决定下面各方法走哪一套实现。
     */
    public boolean isNewSdkEnabled() {
        // Not cached in this class, so every facade method checks it at call time; if it changed
        // mid-session, later calls could reach a different manager than the one set up in
        // onActivityCreated.
        return com.appsflyer.AdsConfig.isNewSdkEnabled();
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
	    // The new path registers listeners on BillingPurchaseManager and the legacy path attaches
	    // the activity to BillingManager; resume, pause and purchase calls later go to the same
	    // manager while the flag holds.
	    if (this.isNewSdkEnabled()) {
            BillingPurchaseManager.getInstance().registerListeners(activity);
        } else {
	        BillingManager.getInstance().attach(activity);
        }
    }

    /**
     * 分化的生命周期更新派发 (New SDK vs Legacy SDK)
     */
    public void onActivityResumed(@NonNull Activity activity) {
        // Broadcasts the resume event first, then notifies crash, attribution, billing API,
        // mediation and purchase manager in that order; the legacy branch has no
        // BillingApi.onResume call.
        if (this.isNewSdkEnabled()) {
            EventDispatcher.getInstance().post(EventType.APP_RESUMED, null); 
            CrashReporter.onResume(activity);
            com.appsflyer.AppsFlyerEvents.onResume();
            BillingApi.onResume(activity); 
            MediationSdkInitializer.onResume(activity);
            BillingPurchaseManager.getInstance().onResume(activity);
        } else {
            EventBus.getInstance().post(EventKeys.ACTIVITY_RESUMED, null); 
            CrashReporter.onResume(activity);
            com.appsflyer.AppsFlyerEvents.onResume();
            MediationSdkInitializer.onResume(activity);
            BillingManager.getInstance().onResume(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        // Mirrors onActivityResumed in reverse roles; neither branch notifies BillingApi here,
        // only the matching purchase manager.
        if (this.isNewSdkEnabled()) {
            EventDispatcher.getInstance().post(EventType.APP_PAUSED, null);
            CrashReporter.onPause(activity);
            com.appsflyer.AppsFlyerEvents.onPause();
            MediationSdkInitializer.onPause(activity); 
	        BillingPurchaseManager.getInstance().onPause(activity);
        } else {
            EventBus.getInstance().post(EventKeys.ACTIVITY_PAUSED, null);
            CrashReporter.onPause(activity);
            com.appsflyer.AppsFlyerEvents.onPause();
            MediationSdkInitializer.onPause(activity);
            BillingManager.getInstance().onPause(activity);
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Both branches release the activity through BillingApi, so the flag has no effect here.
        if (this.isNewSdkEnabled()) {
            BillingApi.release(activity);
        } else {
            BillingApi.release(activity);
        }
    }

    public void initSdk(Application app) {
	    // The new SDK takes only the Application, while the legacy init also gets a string
	    // argument.
	    if (this.isNewSdkEnabled()) {
            AnalyticsSdk.init(app);
        } else {
            AnalyticsSdk.init(app, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void onNetworkChanged() {
        if (this.isNewSdkEnabled()) {
            // Connectivity is checked at call time using the session manager's context and posted
            // as a boxed Boolean payload on whichever bus matches the flag.
            EventDispatcher.getInstance().post(EventType.NETWORK_CHANGED,
                    Boolean.valueOf(DeviceInfo.isNetworkConnected(AppSessionManager.getContext())));
        } else {
            EventBus.getInstance().post(EventKeys.NETWORK_CHANGED,
                    Boolean.valueOf(DeviceInfo.isNetworkConnected(AppSessionManager.getContext())));
        }
    }

    public void flushQueue() {
	    if (this.isNewSdkEnabled()) {
            RemoteConfigManager.getInstance().syncDefaultState();
        } else {
            RemoteConfigManager.getInstance().syncDefaultState();
        }
    }

    public boolean isInitialized() {
        // This and the config, session and clock getters below read the same singleton on both
        // branches, so they return the same value whatever the flag.
        if (this.isNewSdkEnabled()) {
            return RemoteConfigManager.getInstance().isEnabled();
        }
        return RemoteConfigManager.getInstance().isEnabled();
    }

    public String getSessionId() {
        if (this.isNewSdkEnabled()) {
            return RemoteConfigManager.getInstance().getCachedId();
        }
        return RemoteConfigManager.getInstance().getCachedId();
    }

    public float getSampleRate() {
        if (this.isNewSdkEnabled()) {
            return RemoteConfigManager.getInstance().getSamplingRate();
        }
        return RemoteConfigManager.getInstance().getSamplingRate();
    }

    public float getAdCooldownSeconds() {
        if (this.isNewSdkEnabled()) {
             return RemoteConfig.getInstance().getThreshold();
        }
        return RemoteConfig.getInstance().getThreshold();
    }

    public String getRegion() {
        if (this.isNewSdkEnabled()) {
            return SessionStore.getInstance().getCountryCode();
        }
        return SessionStore.getInstance().getCountryCode();
    }

    public long getServerTime() {
        if (this.isNewSdkEnabled()) {
            return ServerClock.getInstance().getServerTime();
        }
        return ServerClock.getInstance().getServerTime();
    }

    public void trackEventIds(List<Integer> itemIds) {
	    if (this.isNewSdkEnabled()) {
            ItemRepository.getInstance().fetchItems(itemIds);
        } else {
	        ItemRepository.getInstance().fetchItems(itemIds);
        }
    }

    /**
     * Puts key under one entry and adds value only when TextUtils.isEmpty says it is not null or
     * ""; e.g. value "" yields a one-entry map, which trackEventWithParams sends after checking
     * the flag again.
     */
    public void pMaxCreate(int requestCode, String key, String value) {
	    if (this.isNewSdkEnabled()) {
            Map<String, String> params = new HashMap<>();
            params.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), key);
            if (!TextUtils.isEmpty(value)) {
                params.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), value);
            }
            trackEventWithParams(requestCode, params);
        } else {
	        Map<String, String> params = new HashMap<>();
            params.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), key);
            if (!TextUtils.isEmpty(value)) {
                params.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), value);
            }
            trackEventWithParams(requestCode, params);
        }
    }

    public void trackEventWithParams(int requestCode, Map<String, String> params) {
	    if (this.isNewSdkEnabled()) {
            // Hands requestCode and the map unchanged to ItemRepository.sendData on either path.
            ItemRepository.getInstance().sendData(requestCode, params);
        } else {
	        ItemRepository.getInstance().sendData(requestCode, params);
        }
    }

    public void trackEvent(int requestCode, String data) {
	    if (this.isNewSdkEnabled()) {
            // Same as trackEventWithParams but with a raw string payload instead of a map.
            ItemRepository.getInstance().sendText(requestCode, data);
        } else {
	        ItemRepository.getInstance().sendText(requestCode, data);
        }
    }

    public void clearPending() {
	    if (this.isNewSdkEnabled()) {
            ItemRepository.getInstance().clearPending();
        } else {
	        ItemRepository.getInstance().clearPending();
        }
    }

    public void requestOrderHistory(String userId) {
	    if (this.isNewSdkEnabled()) {
            ItemRepository.getInstance().onRefresh(userId);
        } else {
	        ItemRepository.getInstance().onRefresh(userId);
        }
    }

    public void updateOrderState(String orderState) {
	    if (this.isNewSdkEnabled()) {
            ItemRepository.getInstance().onUpdate(orderState);
        } else {
	        ItemRepository.getInstance().onUpdate(orderState);
        }
    }

    public void sendInitialEvents() {
        // First-run status is read once and shared by both events; their elapsed time of -1 falls
        // outside the accepted range, so neither carries a duration.
        boolean isInitial = isFirstRun();
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), -1, isInitial);
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), -1, isInitial);
    }

    public void trackLaunch() {
        // Elapsed time comes from the session manager and is attached only if it lies strictly
        // between 0 and 120000 ms.
        long runtime = AppSessionManager.getElapsedTime();
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), runtime, isFirstRun());
    }

    public void trackSessionStart() {
        long runtime = AppSessionManager.getElapsedTime();
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), runtime, isFirstRun());
    }

    public void trackSessionEnd() {
        long runtime = AppSessionManager.getElapsedTime();
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), runtime, isFirstRun());
    }

    public void trackSessionCount() {
        // Incremented before sending, so the count grows even when sendTimedEvent swallows an
        // exception.
        sessionCount++;
        long runtime = AppSessionManager.getElapsedTime();
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), runtime, isFirstRun());
    }

    public void trackHeartbeat() {
        long runtime = AppSessionManager.getElapsedTime();
        // Same timed-event path as the other session trackers, differing only in event name.
        sendTimedEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), runtime, isFirstRun());
    }

    public void showPromptDialog(String message, boolean exitOnClose, String store, String url) {
        // Not gated by the flag; every dialog request goes straight to PromptDialogManager.
        PromptDialogManager.getInstance().showDialog(message, exitOnClose, store, url);
    }

    public void refreshConfig() {
	    // One of the few real splits: the new path refreshes through BillingEvent and the legacy
	    // path through LegacyRefresher.
	    if (this.isNewSdkEnabled()) {
            BillingEvent.getInstance().refreshConfig();
        } else {
	        LegacyRefresher.getInstance().refreshConfig();
        }
    }

    // 配置文件及其变量池提取
    public boolean getEnableFunc(String key) {
        if (this.isNewSdkEnabled()) {
            return RemoteConfig.getInstance().getEnableFunc(key);
        }
        return RemoteConfig.getInstance().getEnableFunc(key);
    }

    /**
     * Default handling for missing keys belongs to RemoteConfig; this method only passes the
     * default along.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (this.isNewSdkEnabled()) {
            return RemoteConfig.getInstance().getBooleanValue(key, defaultValue);
        }
        return RemoteConfig.getInstance().getBooleanValue(key, defaultValue);
    }

    public float getNumberValue(String key, float defaultValue) {
        if (this.isNewSdkEnabled()) {
            return RemoteConfig.getInstance().getNumberValue(key, defaultValue);
        }
        return RemoteConfig.getInstance().getNumberValue(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        if (this.isNewSdkEnabled()) {
            return RemoteConfig.getInstance().getStringValue(key, defaultValue);
        }
        return RemoteConfig.getInstance().getStringValue(key, defaultValue);
    }

    public boolean isBillingInitSuccess() {
        // Reports success from whichever billing manager the flag selects, so it only reflects the
        // manager that onActivityCreated set up under the same flag value.
        if (this.isNewSdkEnabled()) {
            return BillingPurchaseManager.getInstance().isBillingInitSuccess();
        }
        return BillingManager.getInstance().isBillingInitSuccess();
    }

    public void launchBillingFlow(String productId) {
        // Forwards an empty sandbox config; the new path ignores that argument and passes only
        // productId to BillingApi.
        launchBillingFlow(productId, "");

    }
    public void launchBillingFlow(String productId, String sandboxConfigJson) {
        if (this.isNewSdkEnabled()) {
            BillingApi.launchBillingFlow(productId);
        } else {
            // Only the legacy manager takes the sandbox config JSON.
            BillingManager.getInstance().launchBillingFlow(productId, sandboxConfigJson);
        }
    }

    public void consumeBillingIapPurchase(String purchaseToken) {
        if (this.isNewSdkEnabled()) {
            // The purchase token goes to the manager that matches the current flag, the same one
            // that launched the flow if the flag has not changed.
            BillingPurchaseManager.getInstance().consumeBillingIapPurchase(purchaseToken);
        } else {
            BillingManager.getInstance().consumeBillingIapPurchase(purchaseToken);
        }
    }

    public void restorePurchases() {
        // Not gated by the flag; restoration always goes through BillingApi.
        BillingApi.restorePurchases();
    }

    public String getCampaign() {
        if (this.isNewSdkEnabled()) {
            // Returns the user-info JSON string from SessionStore on both branches.
            return SessionStore.getInstance().getUserInfoJson();
        }
        return SessionStore.getInstance().getUserInfoJson();
    }

    public void clearCache() {
        
    }

    public void releaseResources() {
        
    }
}

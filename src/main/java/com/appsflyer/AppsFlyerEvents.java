/*
 * Static wrapper over AppsFlyerLib that takes its context from AppSessionManager. onResume starts
 * the SDK once with the API key from RemoteConfig. Its conversion listener copies every conversion
 * value into AppState as a string, and getRdType and getAttribution later read that stored map.
 * Events and purchases are logged with whatever context is current at the time.
 */
package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.config2.RemoteConfig;
import app.core.AppState;
import app.core.ConversionKeys;

/**
 * Attribution: named events and purchases go to the attribution SDK; its conversion data is kept in AppState.
 */
public class AppsFlyerEvents {
    private static final String REVENUE = "af_revenue";
    private static final String CURRENCY = "af_currency";
    private static final String ORDER_ID = "af_order_id";
    /**
     * Set before the SDK is initialised and never cleared here, so every later onResume returns
     * early.
     */
    private static boolean started = false;

    private static Context getContext() {
        return AppSessionManager.getContext();
    }

    public static void sendEvent(String eventName) {
        AppsFlyerLib.getInstance().logEvent(getContext(), eventName, null);
    }

    public static void trackPurchase(String eventName, double revenue, String currency, String orderId) {
        // Example: trackPurchase("buy", 1.99, "USD", "A1") logs event buy with af_revenue 1.99,
        // af_currency USD and af_order_id A1.
        Map<String, Object> values = new HashMap<>();
        values.put(REVENUE, revenue);
        values.put(CURRENCY, currency);
        values.put(ORDER_ID, orderId);
        AppsFlyerLib.getInstance().logEvent(getContext(), eventName, values);
    }

    // The attribution id of this install; empty while there is no context.
    public static String getId() {
        return getContext() == null ? "" : AppsFlyerLib.getInstance().getAppsFlyerUID(getContext());
    }

    // One id per config group, sent along with the attribution data.
    public static void setIdList(Map<String, String> idList) {
        // A copy of the map is handed over, so later changes to idList do not reach the SDK.
        AppsFlyerLib.getInstance().setAdditionalData(new HashMap<String, Object>(idList));
    }

    // Starts attribution with the configured key the first time the app comes to the foreground.
    public static void onResume() {
        // Without a context it returns before setting started, so a later resume that has a
        // context can still start the SDK.
        if (started || getContext() == null) {
            return;
        }
        started = true;
        AppsFlyerLib.getInstance().init(RemoteConfig.getInstance().getApiKey(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Map<String, String> data = new HashMap<>();
                // Each value is stored through String.valueOf, so a null value becomes the text
                // "null" and numbers become their decimal text.
                for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                AppState.setConversionData(data);
            }

            @Override
            public void onConversionDataFail(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        }, getContext());
        AppsFlyerLib.getInstance().start(getContext());
    }

    public static void onPause() {
    }

    public static String getRdType() {
        // Reads one key from the conversion map in AppState, which gets data only after
        // onConversionDataSuccess has run.
        return AppState.getConversionData().get(ConversionKeys.rdTypeKey);
    }

    public static String getAttribution() {
        // Serialises the whole stored conversion map as one JSON object string.
        return new JSONObject(AppState.getConversionData()).toString();
    }
}

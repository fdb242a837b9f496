/*
 * Static facade that routes app telemetry to one LifecycleListener backend, chosen once in init.
 * The public log methods check the event name, and some filter through RuleSet. They wrap the data
 * in a JsonSerializable model and pass it through dispatchWithFlag to backend.onReport with a
 * flag; a few also forward the bare name to AppsFlyerEvents through trackEvent. init must run
 * first, because most reporting methods only log an error and return while backend is null. init
 * also starts a SessionTracker whose callbacks turn session ends and interval reports into events,
 * and the credential methods store values on the AppContext handler before telling the backend.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerEvents;
import ads.intent.DebugLog;

import app.json.model.AdRevenueEvent;
import app.json.model.EmptyJsonModel;
import app.json.model.JsonSerializable;
import app.json.model.NameValueItem;
import app.json.model.NameValuePair;
import app.json.model.NamedCount;
import app.json.model.NamedJsonObject;
import app.json.model.NamedMap;
import app.json.model.TypedTarget;
import app.json.model.TypedValue;
import app.rules.RuleSet;
import app.session.SessionListener;
import app.session.SessionTracker;
import app.strings.ObfuscatedStrings;
import net.rentarex.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSdk {
    private static String TAG = ObfuscatedStrings.decode(new byte[]{}, "");
    /**
     * Null until init(Application, String) assigns it. This null check is the guard that makes
     * init run its body once, and it turns most reporting methods into an error log and early
     * return; setIdfa, getIDFA and getUid do not consult it.
     */
    private static LifecycleListener backend;

    public static void init() {
    }

    /**
     * Called after the model has already gone to the backend. Any exception from
     * AppsFlyerEvents.sendEvent is printed and swallowed, so it never reaches the public caller.
     */
    private static void trackEvent(String name) {
        try {
            AppsFlyerEvents.sendEvent(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void init(Application application) {
        // TextUtils.isEmpty treats both null and "" as missing, and either case falls back to a
        // decoded default id.
        String id = ReportConfig.getStoredId();
        init(application, TextUtils.isEmpty(id) ? ObfuscatedStrings.decode(new byte[]{}, "") : id);

    }

    public static void init(Application application, String id) {
        // Runs before the backend guard, so a repeated init still refreshes the application
        // context even though the rest of the body is skipped.
        AppContext.init(application);
        if (backend != null) {
            return;
        }
        // The id is persisted before the backend choice below, which asks
        // ReportConfig.isDefaultId.
        ReportConfig.setStoredId(id);

        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + id);
        // Records the current time in milliseconds under a decoded key each time the body actually
        // runs.
        AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), System.currentTimeMillis());

        // The tracker is registered before backend is assigned, so early callbacks either check
        // backend themselves or go through onPause, which logs an error while it is still null. A
        // failure here is swallowed so that backend creation still happens.
        try {
            new SessionTracker().start(application, new SessionListener() {
                @Override
                public void onSessionStart() {
                    // A new session forwards to backend.onStop, and only when a backend exists.
                    if (backend != null) {
                        backend.onStop();
                    }
                }

                @Override
                public void onAfterPause() {
                    onPause();
                }

                @Override
                public void onSessionEnd(String sessionId, long totalSeconds, long sessionNumber) {
                    try {
                        // sessionNumber is narrowed to int for the code argument, so a value above
                        // Integer.MAX_VALUE would wrap to a negative number.
                        LogHelper.trackEventWithParamsAndCode(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), new HashMap<String, String>(), (int) sessionNumber);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onIntervalReport(String sessionId, long elapsedSeconds, long sessionNumber, long durationMillis) {
                    try {
                        // The interval duration goes out as an int of milliseconds; for example,
                        // 90000 ms passes 90000. Each of the three tries below is independent, so
                        // one failing does not skip the others.
                        LogHelper.trackEventWithParamsAndCode(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), new HashMap<String, String>(), (int) durationMillis);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        LogHelper.markStart(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""));
                    } catch (Exception ex) {
                    }
                    try {
                        HashMap<String, Object> params = new HashMap<>();

                        JSONObject object = new JSONObject();

                        object.put(ObfuscatedStrings.decode(new byte[]{}, ""), sessionId);

                        object.put(ObfuscatedStrings.decode(new byte[]{}, ""), elapsedSeconds);

                        object.put(ObfuscatedStrings.decode(new byte[]{}, ""), sessionNumber);

                        // Converts milliseconds to fractional seconds: 90000 ms becomes 90.0 and
                        // 1500 ms becomes 1.5.
                        object.put(ObfuscatedStrings.decode(new byte[]{}, ""), (double) durationMillis / 1000.0);

                        params.put(ObfuscatedStrings.decode(new byte[]{}, ""), object);

                        // validate is false, so this interval event bypasses RuleSet and always
                        // reaches dispatch once a backend exists.
                        AnalyticsSdk.sendEventMap(ObfuscatedStrings.decode(new byte[]{}, ""), params, true, false);
                        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + (double) durationMillis / 1000.0);
                    } catch (Exception ex) {
                    }
                }

                // The remaining listener callbacks deliberately do nothing.
                @Override
                public void onActivityUsage(String screenName, long elapsedSeconds, String detail, long sessionNumber, long endTime) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }
            });
        } catch (Exception ex) {

        }
        try {
            // When isSdkAvailable is true an OfflineBackend is built, otherwise an EventBatcher.
            // If either step throws, backend stays null and a later init call will run the whole
            // body again.
            if (isSdkAvailable()) {
                backend = new OfflineBackend();
                Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + id);
            } else {
                backend = new EventBatcher();
                Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + id);
            }
        } catch (Exception ex) {
            /* no-op */
        }
        try {
            // Anonymous HashMap subclass filled in its instance initializer with two decoded
            // entries. It is sent without validation and with the flag false.
            HashMap<String, Object> bootPayload = new HashMap<String, Object>() {
                {
                    this.put(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
                    this.put(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
                }
            };
            sendEventMap(ObfuscatedStrings.decode(new byte[]{}, ""), bootPayload, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Params are null here. With validate false, sendEventMap never inspects them, so the null
        // map is passed straight into NamedMap.
        sendEventMap(ObfuscatedStrings.decode(new byte[]{}, ""), null, true, false);
        try {
            LogHelper.markStart(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""));
            Log.v(TAG ,ObfuscatedStrings.decode(new byte[]{}, ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logAdValue(String sdk, String adUnitId, String adUnitName, String format, String network, double rawAmount) {
        // Passes null for all four optional fields. The float overload below widens its amount to
        // double in the same way.
        logAd(sdk, adUnitId, adUnitName, format, network, rawAmount, null, null, null, null);
    }

    public static void logAdValueFloat(String sdk, String adUnitId, String adUnitName, String format, String network, float rawAmount) {
        logAd(sdk, adUnitId, adUnitName, format, network, rawAmount, null, null, null, null);
    }

    /**
     * Produces two records per call: a JSON transaction through sendAdEvent and logJsonEvent with
     * the flag false, then an AdRevenueEvent through dispatchEvent with the flag true.
     */
    public static void logAd(String sdk, String adUnitId, String adUnitName, String format, String network, double rawAmount, String placement, String label, String segment, String detail) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + sdk + ObfuscatedStrings.decode(new byte[]{}, "") + adUnitId + ObfuscatedStrings.decode(new byte[]{}, "") + network + ObfuscatedStrings.decode(new byte[]{}, "") + rawAmount);
        sendAdEvent(adUnitId, network, rawAmount, placement, label, segment, detail, null, null);
        dispatchEvent(ObfuscatedStrings.decode(new byte[]{}, ""), new AdRevenueEvent(sdk, adUnitId, adUnitName, format, network, rawAmount, placement, label, segment, detail));
    }

    /**
     * Same two-record path as logAd, with two extra fields carried into both the JSON transaction
     * and the AdRevenueEvent.
     */
    public static void logAdFull(String sdk, String adUnitId, String adUnitName, String format, String network, double rawAmount, String placement, String label, String segment, String detail, String extra, String extraDetail) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + sdk + ObfuscatedStrings.decode(new byte[]{}, "") + adUnitId + ObfuscatedStrings.decode(new byte[]{}, "") + network + ObfuscatedStrings.decode(new byte[]{}, "") + rawAmount + ObfuscatedStrings.decode(new byte[]{}, "") + placement + ObfuscatedStrings.decode(new byte[]{}, "") + extra);
        sendAdEvent(adUnitId, network, rawAmount, placement, label, segment, detail, extra, extraDetail);
        dispatchEvent(ObfuscatedStrings.decode(new byte[]{}, ""), new AdRevenueEvent(sdk, adUnitId, adUnitName, format, network, rawAmount, placement, label, segment, detail, extra, extraDetail));
    }

    /**
     * Builds an inner object of ad fields nested inside an outer payload. Putting a null value
     * into a JSONObject removes that key, so null optional fields are simply absent.
     */
    private static void sendAdEvent(String adUnitId, String network, double revenue, String placement, String label, String segment, String detail, String extra, String extraDetail) {
        try {
            JSONObject payload = new JSONObject();
            JSONObject txData = new JSONObject();
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), network);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), adUnitId);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), placement);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), label);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), segment);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), detail);
            // A NaN or infinite revenue makes put throw. The catch prints it and skips this JSON
            // record, while the calling logAd still dispatches its AdRevenueEvent.
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), revenue);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), extra);
            txData.put(ObfuscatedStrings.decode(new byte[]{}, ""), extraDetail);
            payload.put(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
            payload.put(ObfuscatedStrings.decode(new byte[]{}, ""), txData);
            logJsonEvent(ObfuscatedStrings.decode(new byte[]{}, ""), payload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logEventWithCount(String eventName, int value) {
        logEventCount(eventName, value, false);
    }

    /**
     * The name is logged before the emptiness check, so an empty name is still logged but never
     * dispatched or forwarded.
     */
    public static void logEventCount(String eventName, int count, boolean calledFormService) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new NamedCount(eventName, count), calledFormService);
        trackEvent(eventName);
    }

    public static void logEventParam(String eventName, String param) {
        logEventParamFlag(eventName, param, false);
    }

    public static void logEventParamFlag(String eventName, String param, boolean calledFormService) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new NameValuePair(eventName, param), calledFormService);
        // Only names that end with the decoded suffix are also forwarded to AppsFlyerEvents;
        // others reach the backend only.
        if (eventName.endsWith(ObfuscatedStrings.decode(new byte[]{}, ""))) {
            trackEvent(eventName);
        }
    }

    public static void logEventMap(String eventName, Map<String, Object> params) {
        logEventMapFlag(eventName, params, false);
    }

    public static void logEventMapFlag(String eventName, Map<String, Object> params, boolean calledFormService) {
        // The public map path always validates against RuleSet. The internal calls from init use
        // sendEventMap with validate false.
        sendEventMap(eventName, params, calledFormService, true);
    }

    public static void sendEventMap(String eventName, Map<String, Object> params, boolean calledFormService, boolean validate) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The rule check runs only when validate is set. A rejected event is logged with its name
        // and dropped.
        if (validate && !RuleSet.getInstance().isAllowed(eventName, params)) {
            Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + eventName);
            return;
        }
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new NamedMap(eventName, params), calledFormService);
    }

    /**
     * Nests the event name, and params when non-null, inside an outer payload sent with the flag
     * false. Neither this method nor sendJsonEvent checks for an empty name.
     */
    public static void logEventJsonData(String eventName, JSONObject params) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(ObfuscatedStrings.decode(new byte[]{}, ""), eventName);
            if (params != null) {
                payload.put(ObfuscatedStrings.decode(new byte[]{}, ""), params);
            }
            logJsonEvent(ObfuscatedStrings.decode(new byte[]{}, ""), payload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logJsonEvent(String eventName, JSONObject params) {
        sendJsonEvent(eventName, params, false);
    }

    public static void sendJsonEvent(String eventName, JSONObject params, boolean calledFormService) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        // Unlike the other senders, this one does no name or RuleSet check, so any JSONObject
        // reaching it is dispatched.
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new NamedJsonObject(eventName, params), calledFormService);
    }

    public static void logString(String key, String value) {
        logStringEvent(key, value, false);
    }

    public static void logStringEvent(String key, String value, boolean calledFormService) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // RuleSet.isAllowedEntry is always consulted here; there is no flag to skip it.
        if (!RuleSet.getInstance().isAllowedEntry(key, value)) {
            Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + key);
            return;
        }
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new NameValueItem(key, value), calledFormService);
    }

    public static void logJsonString(String eventName, String jsonText) {
        logJsonText(eventName, jsonText, false);
    }

    public static void logJsonText(String eventName, String jsonText, boolean calledFormService) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        try {
            // Text that fails to parse throws. The exception is printed and nothing is sent.
            JSONObject json = new JSONObject(jsonText);
            sendJsonEvent(eventName, json, calledFormService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logEventForced(String eventName, String value) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The flag is fixed to true and no RuleSet check is made. logEventPair below follows the
        // same path with a TypedTarget.
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new TypedValue(eventName, value), true);
    }

    public static void logEventPair(String eventName, String value) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new TypedTarget(eventName, value), true);
    }

    public static void logLaunch() {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        // Sends an EmptyJsonModel with the flag true as the launch marker.
        dispatchWithFlag(ObfuscatedStrings.decode(new byte[]{}, ""), new EmptyJsonModel(), true);
    }

    private static void dispatchEvent(String eventName, JsonSerializable payload) {
        // Internal ad records always go out with the flag true.
        dispatchWithFlag(eventName, payload, true);
    }

    /**
     * Every model-based report passes through here, so this is the last null check before
     * backend.onReport.
     */
    private static void dispatchWithFlag(String eventName, JsonSerializable payload, boolean calledFormService) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        backend.onReport(eventName, payload, calledFormService);
    }

    public static void flush() {
        // With no backend, pending data is not flushed and no error is logged.
        if (backend == null) return;
        backend.flush();
    }

    public static void onLoginSuccess(final String userId, final String url) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }

        // Both values must be non-empty. This also guarantees that the charAt(length - 1) call in
        // the runnable has at least one character to read.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url)) {
            Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));

            // The work is posted to the AppContext handler, so the caller returns before anything
            // is stored or the backend is told.
            AppContext.getHandler().post(new Runnable() {
                public void run() {
                    DebugLog.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + userId + ObfuscatedStrings.decode(new byte[]{}, "") + url);
                    // stored without a trailing slash
                    String fixedUrl = url;
                    // Strips only one trailing slash: "a/b//" becomes "a/b/". The event sent below
                    // still carries the unstripped url.
                    if (fixedUrl.charAt(fixedUrl.length() - 1) == '/') {
                        fixedUrl = fixedUrl.substring(0, fixedUrl.length() - 1);
                    }
                    AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), fixedUrl);
                    DebugLog.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + url);
                    AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), userId);
                    // The backend is told only after both keys have been committed.
                    backend.onCredentialsUpdated();
                    try {
                        LogHelper.trackEventWithValue(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        }
    }

    public static void onTokenReceived(final long firebaseId, final String token, final String url) {
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }

        // The id must be strictly positive, so 0 or a negative id is rejected with an error log,
        // as are an empty token or url.
        if (firebaseId > 0L && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(url)) {
            Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));

            AppContext.getHandler().post(new Runnable() {
                public void run() {
                    // The token is written as a fixed mask in this log line, never its value.
                    DebugLog.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + firebaseId + ObfuscatedStrings.decode(new byte[]{}, "") + "***" + ObfuscatedStrings.decode(new byte[]{}, "") + url);
                    // stored without a trailing slash
                    String fixedUrl = url;
                    if (fixedUrl.charAt(fixedUrl.length() - 1) == '/') {
                        fixedUrl = fixedUrl.substring(0, fixedUrl.length() - 1);
                    }
                    // After the slash strip, one decoded substring is removed and another is
                    // replaced before the url is stored.
                    fixedUrl = fixedUrl.replace(ObfuscatedStrings.decode(new byte[]{}, ""), "");
                    fixedUrl = fixedUrl.replace(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
                    DebugLog.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + fixedUrl);
                    AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), fixedUrl);
                    // The same id is stored twice under separate keys, once as a long and once as
                    // its decimal string.
                    AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), firebaseId);
                    AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), firebaseId + "");
                    AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), token);
                    backend.onCredentialsUpdated();
                }
            });
        } else {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        }
    }

    public static void setTrackingEnabled(boolean enabled) {
        // The requested state is logged before the backend check, so it appears even when the call
        // has no effect.
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, "") + enabled);
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        backend.onNetworkState(enabled);
    }

    public static void setLogDebug(boolean debugEnabled) {

    }

    public static void setOptOut(boolean optOut) {
        DebugFlags.enabled = optOut;
    }

    private static void onResume() {
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        if (backend != null) {
            backend.onResume();
        }
    }

    private static void onPause() {
        Log.v(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
        // Reached from the session listener, which can fire before backend is assigned; in that
        // case only an error is logged.
        if (backend == null) {
            Log.e(TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            return;
        }
        backend.onPause();
    }

    public static boolean isSdkAvailable() {
        // Drives the backend choice in init, which uses OfflineBackend when this returns true.
        return ReportConfig.isDefaultId();
    }

    public static void setIdfa(String idfa) {
        // Writes directly to storage with no backend check, so it works before init as long as
        // AppContext has a context.
        AppUtils.putAndCommitKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), idfa);
    }

    public static String getIDFA() {
        // Returns "" when no value has been stored under the key.
        return AppUtils.getByKey(AppContext.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), "");
    }

    public static String getUid() {
        return UidStore.getUid();
    }
}

/*
 * Loads ad unit ids from a config map into the rewarded, interstitial, banner and app-open
 * managers, sets up AppLovin, and sends each ad SDK's version as an analytics event. Call
 * initFromMap or init first: they keep the map in config, and updateAdUnitIds later reads it to
 * switch the managers between two sets of ids. initialize records the application context with
 * AppSessionManager; the uid retry task and logSdkVersions read that context back. initAppLovin,
 * given an activity, starts the SDK and sets the user id at once or schedules retries on
 * AppSessionManager's handler. A listener stored by setMessageListener receives each string passed
 * to notifyListener.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appsflyer.ad.AdEventCallback;
import com.appsflyer.ad.AppsFlyerAppOpenAd;
import com.appsflyer.ad.BannerAdController;
import com.appsflyer.ad.InterstitialAdManager;
import com.appsflyer.ad.RewardedAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.internal.api.BuildConfigApi;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.maticoo.sdk.core.MaticooAds;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import ads.bgbox.AnalyticsLogger;
import app.tracking.AnalyticsSdk;
import app.tracking.UidStore;
import com.appsflyer.ad.SdkContextProvider;
import layaair.game.browser.ExportJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class MediationSdkInitializer {
    /**
     * Tag for most log calls here; the retry task and the AppLovin init listener pass their own
     * decoded tag instead.
     */
    private static String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    /**
     * The last map given to initFromMap or init, held by reference, so later changes to that map
     * are seen by updateAdUnitIds; while null, updateAdUnitIds returns early.
     */
    private static Map<String, String> config = null;
    // Sets the AppLovin user id once a uid is available, retrying a limited number of times.
    private static final Runnable uidRetryTask = new Runnable() {
        @Override
        public void run() {
            // The count rises before the check, so runs 1 to 7 look up the uid and run 8 returns.
            // If initAppLovin posts at time 0 and the uid stays empty, lookups happen at 2, 4 … 14
            // s, and the run at 16 s stops without posting again. The count is never reset, so any
            // later post returns at once.
            MediationSdkInitializer.uidRetryCount++;
            if (MediationSdkInitializer.uidRetryCount >= 8) {
                return;
            }

            String uid = UidStore.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
                AppLovinSdk.getInstance(AppSessionManager.getContext()).setUserIdentifier(uid);
            } else {
                // The task posts itself again, and each run adds one to the shared count.
                AppSessionManager.getHandler().postDelayed(uidRetryTask, 2000L);
            }
        }
    };
    /**
     * Only read when the task runs, so declaring it after the task still works.
     */
    private static int uidRetryCount = 0;
    /**
     * A single slot; each setMessageListener call replaces the previous callback, and null turns
     * notifications off.
     */
    private static AdEventCallback messageListener = null;

    /**
     * Uses only the first key set, with no override check, and passes null for the native and app
     * ids. A null map throws a NullPointerException on the first get.
     */
    public static void initFromMap(Application application, Map<String, String> adUnitIdsMap) {
        config = adUnitIdsMap;
        initialize(
                application,
                adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")),
                adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")),
                adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")),
                adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")),
                null,
                null
        );
    }

    /**
     * The second set of lookups replaces all four ids only when useOverrides is true and
     * hasOverrides finds an override; otherwise the first set goes to initialize.
     */
    public static void init(Application application, Map<String, String> adUnitIdsMap, boolean useOverrides) {
        config = adUnitIdsMap;
        String rewarded = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String interstitial = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String banner = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String appOpen = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        if (useOverrides && hasOverrides(adUnitIdsMap)) {
            rewarded = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            interstitial = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            banner = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            appOpen = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        }
        initialize(application, rewarded, interstitial, banner, appOpen, null, null);
    }

    /**
     * Unlike initialize, this calls the managers' update methods, so it needs a prior init or
     * initFromMap. With useOverrides true but no override in the map, it returns and leaves the
     * current ids as they are. With false, it always puts back the first set of ids.
     */
    public static void updateAdUnitIds(boolean useOverrides) {
        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + useOverrides);
        if (config == null) return;

        String rewarded = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String interstitial = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String banner = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String appOpen = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));

        if (useOverrides) {
            // This early return leaves all four managers untouched, including the app-open id.
            if (!hasOverrides(config)) return;
            rewarded = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            interstitial = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            banner = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            appOpen = config.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        }

        RewardedAdManager.getInstance().updateAdUnitId(rewarded);
        InterstitialAdManager.getInstance().updateAdUnitId(interstitial);
        BannerAdController.getInstance().updateAdUnitId(banner);
        AppsFlyerAppOpenAd.getInstance().updateUnitId(appOpen);
    }

    // True when any of the three entries is set and differs from its default value.
    private static boolean hasOverrides(Map<String, String> adUnitIdsMap) {
        String rewarded = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String interstitial = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String banner = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(rewarded) && !TextUtils.equals(rewarded, ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                ""))) return true;
        if (!TextUtils.isEmpty(interstitial) && !TextUtils.equals(interstitial, ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                ""))) return true;
        // The banner entry is checked only when the first two entries are empty or equal their
        // defaults. Null and "" both count as empty.
        return !TextUtils.isEmpty(banner) && !TextUtils.equals(banner, ObfuscatedStrings.StringDecoder.decode(
                new byte[]{},
                ""));
    }

    // Reads the ids from the map; the values are not used.
    public static void readIds(Application application, Map<String, String> adUnitIdsMap, boolean useOverrides) {
        String rewarded = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String interstitial = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String banner = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String appOpen = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String nativeAd = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        String appId = adUnitIdsMap.get(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
    }

    public static void initialize(
            Application application,
            String rewarded,
            String interstitial,
            String banner,
            String appOpen,
            String nativeAd,
            String appId
    ) {
        // The context is recorded before logSdkVersions runs, which reads it back through
        // AppSessionManager.getContext.
        boolean isDebugApp = SdkContextProvider.isDebuggable(application);
        AppSessionManager.setContext(application);
        AnalyticsSdk.init(application);

        RewardedAdManager.getInstance().setAdUnitId(rewarded);
        InterstitialAdManager.getInstance().setAdUnitId(interstitial);
        BannerAdController.getInstance().setAdUnitId(banner);
        // init returns the app-open instance, so the unit id is set on the same object that init
        // prepared.
        AppsFlyerAppOpenAd.getInstance().init(application).setUnitId(appOpen);


        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                ""));
        // Debug builds log every id and turn on verbose AppLovin logging. Other builds log at most
        // the first five characters of the rewarded id, and only when it is longer than six. A
        // 7-character id logs its first 5; a 6-character id logs nothing.
        if (isDebugApp) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                            "")
                    + rewarded + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")
                    + interstitial + ObfuscatedStrings.StringDecoder.decode(
                    new byte[]{},
                    "")
                    + banner + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")
                    + nativeAd + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")
                    + appId);

            AppLovinSdk sdk = AppLovinSdk.getInstance(application);
            AppLovinSdkSettings settings = sdk.getSettings();
            settings.setVerboseLogging(true);
        } else if (!TextUtils.isEmpty(rewarded) && rewarded.length() > 6) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                    "") + rewarded.substring(0, 5));
        }


        // Runs on every initialize call, so calling it twice sends each version event twice.
        logSdkVersions();
    }

    /**
     * The current activity is stored before anything else, so it is set even if a later call
     * throws. Any exception in the try block is dropped without logging, so the calls after it are
     * skipped: no user id is set and no retry is posted.
     */
    public static void initAppLovin(Activity activity) {
        AppSessionManager.setCurrentActivity(activity);
        try {
            // The mediation provider is set on the instance before initializeSdk is called.
            AppLovinSdk.getInstance(activity).setMediationProvider(ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                    ""));

            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.v(ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                            ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
                }
            });

            // The uid is read right after initialization starts, without waiting for the callback.
            final String uid = UidStore.getUid();

            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{},
                        ""));
                AppLovinSdk.getInstance(activity).setUserIdentifier(uid);
            } else {
                // Posts the one shared task. Calling initAppLovin again with no uid queues a
                // second run, and both runs count toward the limit of eight.
                AppSessionManager.getHandler().postDelayed(uidRetryTask, 2000L);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * One try covers every call, so the first exception, from a version getter or from logVersion,
     * stops all later entries. Only the stack trace is printed.
     */
    private static void logSdkVersions() {
        try {
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), AppLovinSdk.VERSION);

            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""),
                    BuildConfigApi.getVersionName(AppSessionManager.getContext()));

            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), AppLovinSdk.VERSION);

            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), IronSourceUtils.getSDKVersion());
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), UnityAds.getVersion());
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), AdColony.getSDKVersion());
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), InneractiveAdManager.getVersion());
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), Tapjoy.getVersion());
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), Chartboost.getSDKVersion());
            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), InMobiSdk.getVersion());

            logVersion(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), TTAdSdk.getAdManager().getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void logVersion(String name, String version) {
        // The double-brace form creates an anonymous HashMap subclass. Its initializer reads the
        // name and version parameters, which works because neither is reassigned.
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), name);
            put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), version);
        }};

        // Every version goes out under the same event name, and only the map's values tell one SDK
        // from another.
        AnalyticsSdk.logEventMap(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), map);
    }

    /**
     * Only the MaticooAds SDK receives lifecycle events from here; the host activity must call
     * this from its own onResume.
     */
    public static void onResume(Activity activity) {
        MaticooAds.onResume(activity);
    }

    /**
     * Matches onResume; the host activity should call it from its own onPause.
     */
    public static void onPause(Activity activity) {
        MaticooAds.onPause(activity);
    }

    public static void showMediationDebugger(Activity activity) {
        // Uses the instance for this activity's context, so initAppLovin should have run first for
        // the debugger to show configured networks.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    public static String getMediationName() {
        return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    }

    public static void reportAdRevenue(String adType, String adUnitId, Object adValue) {
        // The arguments are passed on unchanged.
        AnalyticsLogger.trackAdRevenue(adType, adUnitId, adValue);
    }

    public static void setMessageListener(AdEventCallback callback) {
        messageListener = callback;
    }

    public static void notifyListener(String data) {
        // Does nothing when no listener is set, and runs the callback on the caller's thread.
        if (messageListener != null) messageListener.onAdEvent(data);
    }

    // Answers a JS call with a typed message, as the bridge's callback* methods do.
    public static void sendCallbackMessage(String type, String message, Object call) {
        ExportJavaFunction.CallBackToJS(call, type, message);
    }

}

/*
 * Sits between the game code and several ad SDKs through one shared instance. It applies remote
 * priority and icon configuration once each, and initializes rewarded, interstitial and banner
 * ads. It forwards availability and show requests to TelroRexManager, BannerAdController and
 * IconAdManager, and relays SDK callbacks to listeners the host registers, sending analytics
 * events along the way. The relay listeners exist only after initAds has run. The
 * interstitialFallback flag links the show methods to the interstitial callbacks: a rewarded
 * request that finds no rewarded video sets it, and the interstitial's close is then reported to
 * the rewarded listener as a reward followed by a close.
 */
package telrorex;

import ads.core.AdEventListener;
import ads.intent.DebugLog;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAd;
import ads.mediation.RewardedAdListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.AdsConfig;
import com.appsflyer.MediationSdkInitializer;
import com.appsflyer.ad.AdListener;
import com.appsflyer.ad.BannerAdController;
import com.appsflyer.ad.InterstitialAdManager;
import com.appsflyer.ad.RewardedAdManager;
import com.appsflyer.ad.SdkContextProvider;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.okspin.sdk.OkSpinSdk;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringDecoder;
import app.tracking.AnalyticsSdk;
import adspace.AdSpaceListener;
import adstate.AdStateListener;

public class AdMediator {
    /**
     * Log tag used by every Log.v and DebugLog.v call below; it is assigned in the static block
     * rather than at declaration.
     */
    private static String TAG = "";
    static {
        // Static initializers run in textual order, so TAG is assigned before the instance below
        // is constructed and before any method can log with it.
        TAG = StringDecoder.decode(new byte[] {}, "");
    }
    /**
     * Created eagerly during class initialization; with the private constructor, getInstance is
     * the only way to reach an AdMediator, so all the flags and listeners below are shared by
     * every caller.
     */
    private static final AdMediator instance = new AdMediator();

    public static AdMediator getInstance() {
        return instance;
    }

    /**
     * Each *Applied flag turns its apply method into a one-shot: once set, later calls return
     * early even with different config. A flag is set only when its array is non-empty, so empty,
     * malformed or disabled config leaves the method open to a retry.
     */
    private boolean sdkPriorityApplied = false;
    private boolean iconAdConfigApplied = false;
    private boolean iconMediationConfigApplied = false;
    private boolean interstitialPriorityApplied = false;
    // 激励视频不可用时以插屏代替，插屏关闭后按激励视频回调
    private boolean interstitialFallback = false;
    /**
     * Each listener slot holds one listener, which its setter replaces rather than adds to. Every
     * relay checks for null, so events are dropped while a slot is unset.
     */
    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private AdEventListener rewardedListener = null;
    private AdSpaceListener gSpaceListener = null;
    private AdStateListener adStateListener = null;
    /**
     * Epoch milliseconds stamped when an interstitial shows or closes; stays 0 until the first
     * interstitial display, and rewarded closes do not touch it.
     */
    private long lastAdClosedTime = 0;

    private AdMediator() {

    }

    public void setBannerListener(AdEventListener l) {
        bannerListener = l;
    }

    public void setInterstitialListener(AdEventListener l) {
        interstitialListener = l;
    }

    public void setRewardedListener(AdEventListener l) {
        rewardedListener = l;
    }

    public void setGSpaceListener(AdSpaceListener l) {
        gSpaceListener = l;
    }

    public void setAdStateListener(AdStateListener l) {
        adStateListener = l;
    }

    /**
     * Builds params holding the event name, plus adType, adNetwork and pid only when each is
     * non-empty. params is nested in an outer object beside one fixed entry and handed to
     * AnalyticsSdk.logJsonEvent. For example, logRewardedRequest passes null type and network, so
     * params ends up with just the name and the tag.
     */
    private void trackEvent(String eventName, String adType, String adNetwork, String pid) {
        try {
            JSONObject event = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[] {}, ""), eventName);
            // TextUtils.isEmpty is true for both null and "", so either one leaves the key out
            // rather than writing a null value.
            if (!TextUtils.isEmpty(adType)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), adType);
            }
            if (!TextUtils.isEmpty(adNetwork)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), adNetwork);
            }
            if (!TextUtils.isEmpty(pid)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), pid);
            }
            event.put(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
            event.put(StringDecoder.decode(new byte[] {}, ""), params);
            AnalyticsSdk.logJsonEvent(StringDecoder.decode(new byte[] {}, ""), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 应用 SDK 优先级配置，只设置一次
     */
    public void applySdkPriorityConfig(String sdkConfig) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        DebugLog.v(TAG, StringDecoder.decode(new byte[] {}, "") + sdkConfig);
        // Null or empty input returns before the one-shot flag is checked, so it never uses up the
        // single application.
        if (TextUtils.isEmpty(sdkConfig)) {
            return;
        }
        if (sdkPriorityApplied) {
            return ;
        }

        try {
            // Malformed JSON makes this constructor throw, which the catch below prints; the flag
            // stays false and a later call can try again.
            JSONObject config = new JSONObject(sdkConfig);
            // When priority config is disabled the method returns without setting the flag, so the
            // same config can still be applied by a later call once it is enabled.
            if (!AdsConfig.isPriorityConfigEnabled()) {
                return;
            }
            // Both keys must be present. has is also true for a key holding null or a non-array
            // value; optJSONArray then returns null and that half is skipped below.
            if (!config.has(StringDecoder.decode(new byte[] {}, "")) ||
                    !config.has(StringDecoder.decode(new byte[] {}, ""))) {
                return ;
            }
            JSONArray adsSdkPriority = config.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            JSONArray adsMediationPriority = config.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            // Only a non-empty SDK-priority array marks the config as applied. The mediation array
            // is pushed independently and does not set the flag, so if only that array is
            // non-empty, the next call pushes it again.
            if (adsSdkPriority != null && adsSdkPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                TelroRexManager.getInstance().setSdkPriority(adsSdkPriority);
                sdkPriorityApplied = true;
            }
            if (adsMediationPriority != null && adsMediationPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setSdkPriority(adsMediationPriority);
            }
            return ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as applySdkPriorityConfig, for interstitial ordering: both looked-up keys must
     * exist, the first array goes to TelroRexManager and the second to MediationMiscSdk, and only
     * the first sets interstitialPriorityApplied.
     */
    public void applyInterstitialPriorityConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        DebugLog.v(TAG, StringDecoder.decode(new byte[] {}, "") + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (interstitialPriorityApplied) {
            return ;
        }

        try {
            JSONObject sdkConfig = new JSONObject(config);
            if (!AdsConfig.isPriorityConfigEnabled()) {
                return;
            }
            if (!sdkConfig.has(StringDecoder.decode(new byte[] {}, "")) ||
                    !sdkConfig.has(StringDecoder.decode(new byte[] {}, ""))) {
                return ;
            }
            JSONArray adsSdkPriority = sdkConfig.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            JSONArray adsMediationPriority = sdkConfig.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            if (adsSdkPriority != null && adsSdkPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                TelroRexManager.getInstance().setAdsInterstitialPriority(adsSdkPriority);
                interstitialPriorityApplied = true;
            }
            if (adsMediationPriority != null && adsMediationPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setAdsInterstitialPriority(adsMediationPriority);
            }
            return ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the priority methods, one key is required and one array handled, and it goes only to
     * MediationMiscSdk; iconAdConfigApplied is set only when that array has at least one element.
     */
    public void applyIconAdConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        DebugLog.v(TAG, StringDecoder.decode(new byte[] {}, "") + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (iconAdConfigApplied) {
            return ;
        }

        try {
            JSONObject sdkConfig = new JSONObject(config);
            if (!AdsConfig.isPriorityConfigEnabled()) {
                return;
            }
            if (!sdkConfig.has(StringDecoder.decode(new byte[] {}, ""))) {
                return ;
            }
            JSONArray iconAdConfig = sdkConfig.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            if (iconAdConfig != null && iconAdConfig.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setIconAdConfig(iconAdConfig);
                iconAdConfigApplied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the whole string to be a JSON array rather than an object, and checks the enabled
     * switch before parsing. A parse error is logged with its message instead of a stack trace,
     * and "[]" parses but leaves the flag unset.
     */
    public void applyIconMediationConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        DebugLog.v(TAG, StringDecoder.decode(new byte[] {}, "") + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (iconMediationConfigApplied) {
            return ;
        }

        try {
            if (!AdsConfig.isPriorityConfigEnabled()) {
                return;
            }
            JSONArray iconMediationConfig = new JSONArray(config);
            if (iconMediationConfig.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setAdsIconMediationConfig(iconMediationConfig);
                iconMediationConfigApplied = true;
            }
        } catch (Exception e) {
            Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + e.getMessage());
        }
    }

    /**
     * Initializes the mediation network first, then installs the rewarded, interstitial and banner
     * relays in that order. Listeners registered through the setters only receive SDK events once
     * these relays are installed.
     */
    public void initAds(Activity activity, ViewGroup iconlayout) {
        MediationSdkInitializer.initAppLovin(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBannerAds(activity, iconlayout);
    }


    public boolean hasRewardedVideo(String tag) {
        // True when either a rewarded video or an interstitial is ready, matching the show
        // methods' fallback. Example: no rewarded video but an interstitial ready gives true, and
        // showRewardedVideo then shows that interstitial in fallback mode.
        return TelroRexManager.getInstance().hasRewardedVideo(tag) || hasInterstitialAd(tag);
    }

    public void logRewardedRequest(String tag) {
        // Analytics only: no ad is requested, and since type and network are null, trackEvent
        // records just the event name and the tag.
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
    }

    public void logInterstitialRequest(String tag) {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
    }

    /**
     * Same branch as showRewardedVideo without the analytics event; the activity comes from
     * SdkContextProvider at call time.
     */
    public void showRewardedOrInterstitial(String tag) {
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(SdkContextProvider.getActivity(), tag);
        } else {
            // Set before the show call so the interstitial callbacks treat this display as a
            // rewarded substitute. Only the showInterstitialAd overloads clear the flag; the close
            // callback does not.
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(SdkContextProvider.getActivity(), tag);
        }
    }

    public void showRewardedVideo(String tag) {
        // Logged before the availability check, so the event is recorded even when neither a
        // rewarded video nor an interstitial turns out to be ready.
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(SdkContextProvider.getActivity(), tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(SdkContextProvider.getActivity(), tag);
        }
    }

    public boolean hasInterstitialAd(String pid) {
        return TelroRexManager.getInstance().hasInterstitialAd(pid);
    }

    public void showInterstitialAd(String pid) {
        // Clears fallback mode so a plain interstitial's close does not fire onAdRewarded on the
        // rewarded listener.
        interstitialFallback = false;
        TelroRexManager.getInstance().showInterstitialAd(SdkContextProvider.getActivity(), pid);
    }

    public void showBannerAd(int align) {
        // The align value goes to BannerAdController unchanged.
        BannerAdController.getInstance().show(SdkContextProvider.getActivity(), align);
    }

    public void removeBannerAd() {
        BannerAdController.getInstance().reload();
    }

    /**
     * Lets callers space ads by comparing it with the current epoch time; Date.getTime uses the
     * same clock as System.currentTimeMillis.
     */
    public long getLastAdClosedTime() {
        return lastAdClosedTime;
    }

    private void updateLastAdClosedTime() {
        lastAdClosedTime = new Date().getTime();
    }

    private void initRewardedAds(Activity activity) {
        // The rewarded manager is initialized before the relay is attached to TelroRexManager.
        RewardedAdManager.getInstance().init(activity);

        TelroRexManager.getInstance().setOutVideoAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAd ad) {
                // Shown and completed displays are tracked with the SDK-reported network and
                // placement id before the app listener is told; clicks and closes are not tracked.
                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                if (rewardedListener != null) {
                    rewardedListener.onAdShown(ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedAd ad) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                if (rewardedListener != null) {
                    // The reward is reported on completion, separately from close, so a video
                    // closed before completion produces onAdClosed without onAdRewarded.
                    rewardedListener.onAdRewarded(ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdClick(RewardedAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed(ad.getPlacementId());
                }
                // The close time is recorded with the interstitial manager after the listener
                // runs; this class's own lastAdClosedTime is not updated for rewarded closes.
                InterstitialAdManager.getInstance().recordAdTime();
            }
        });
    }

    private void initInterstitialAds(Activity activity) {
        // Interstitials are preloaded before the relay is attached, while rewarded ads use init
        // instead.
        InterstitialAdManager.getInstance().preload(activity);

        TelroRexManager.getInstance().setOutInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdShowed(InterstitialAd ad) {
                // Only fallback displays are tracked on show; a plain interstitial produces no
                // analytics event here.
                if (interstitialFallback) {
                    trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdShown(ad.getPlacementId());
                }
                // Stamped on show as well as on close, so the timestamp also moves when an
                // interstitial is still on screen.
                updateLastAdClosedTime();
            }

            @Override
            public void onInterstitialAdClick(InterstitialAd ad) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClicked(ad.getPlacementId());
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd ad) {
                // In fallback mode the rewarded listener gets onAdRewarded and then onAdClosed
                // with the interstitial's placement id, the order a completed rewarded video
                // produces. The interstitial listener is then notified too, so a host with both
                // listeners set sees two close events for one display.
                if (interstitialFallback) {
                    trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(ad.getPlacementId());
                        rewardedListener.onAdClosed(ad.getPlacementId());
                    }
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed(ad.getPlacementId());
                }
                updateLastAdClosedTime();
            }
        });
    }

    private void initBannerAds(Activity activity, ViewGroup iconlayout) {
        // setListener returns the controller, so init runs on it with the icon layout after the
        // relay is in place.
        BannerAdController.getInstance()
                .setListener(new AdListener() {
                    @Override
                    public void onAdLoaded(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdLoaded(pid);
                        }
                    }

                    @Override
                    public void onAdFailed(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdFailed(pid);
                        }
                    }

                    @Override
                    public void onAdOpened(String pid) {
                        // The banner SDK's opened event is reported to the app as onAdShown; every
                        // other banner event keeps its name.
                        if (bannerListener != null) {
                            bannerListener.onAdShown(pid);
                        }
                    }

                    @Override
                    public void onAdClicked(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdClicked(pid);
                        }
                    }

                    @Override
                    public void onAdRewarded(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdRewarded(pid);
                        }
                    }

                    @Override
                    public void onAdClosed(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdClosed(pid);
                        }
                    }
                }).init(activity, iconlayout);
    }

    /**
     * Same as showBannerAd but with an explicit activity instead of the one SdkContextProvider
     * holds.
     */
    public void showBannerAdAt(Activity activity, int align) {
        BannerAdController.getInstance().show(activity, align);
    }

    /**
     * Activity overload of showInterstitialAd; it clears fallback mode the same way.
     */
    public void showInterstitialAd(Activity activity, String pid) {
        interstitialFallback = false;
        TelroRexManager.getInstance().showInterstitialAd(activity, pid);
    }

    /**
     * Activity overload of showRewardedVideo, with the same event, availability check and fallback
     * branch.
     */
    public void showRewardedVideo(Activity activity, String tag) {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(activity, tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(activity, tag);
        }
    }

    /**
     * Activity overload of showRewardedOrInterstitial: no event, same fallback branch.
     */
    public void showRewardedOrInterstitial(Activity activity, String tag) {
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(activity, tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(activity, tag);
        }
    }

    // Icon and interactive ads of the game bridges, all served by the icon ads (IconAdManager).
    public void newbyearShowIconAd(Activity activity, String placementId, int width, int height, int x, int y) {
        // Size and position are passed to IconAdManager unchanged; the other icon show methods
        // below end up here.
        ads.icon.IconAdManager.getInstance().showIconAd(activity, placementId, width, height, x, y);
    }

    public void newbyearHideIconAd(String placementId) {
        ads.icon.IconAdManager.getInstance().hideIconAd(placementId);
    }

    public void newbyearOpenInteractive(String placementId) {
        ads.icon.IconAdManager.getInstance().showRewardAd(placementId);
    }

    public void newbyearHideInteractive(String placementId) {
        ads.icon.IconAdManager.getInstance().hideRewardAd(placementId);
    }

    public void adFlyShowIconAd(String placementId, int width, int height, int x, int y, boolean debug) {
        // Resolves the current activity through SdkContextProvider and passes the remaining
        // arguments to the overload below.
        adFlyShowIconAd(SdkContextProvider.getActivity(), placementId, width, height, x, y, debug);
    }

    public void adFlyShowIconAd(Activity activity, String placementId, int width, int height, int x, int y, boolean withBorder) {
        newbyearShowIconAd(activity, placementId, width, height, x, y);
    }

    public void adFlyHideIconAd(String placementId) {
        newbyearHideIconAd(placementId);
    }

    // Icons come with the icon config (IconAdManager.loadConfig): nothing to load per placement.
    public void okSpinLoadIconAd(String placementId) {
    }

    public boolean okSpinIsIconReady(String placementId) {
        // Readiness comes from IconAdManager for the placement id; no load step is involved,
        // because okSpinLoadIconAd does nothing.
        return ads.icon.IconAdManager.getInstance().isIconReady(placementId);
    }

    public void okSpinShowIconAd(String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(SdkContextProvider.getActivity(), placementId, width, height, x, y);
    }

    public void okSpinShowIconAd(Activity activity, String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(activity, placementId, width, height, x, y);
    }

    public void okSpinHideIconAd(String placementId) {
        newbyearHideIconAd(placementId);
    }

    public boolean okSpinIsInteractiveReady(String placementId) {
        // Interactive readiness means IconAdManager currently holds an active view keyed by this
        // placement id; no separate ready query is made.
        return ads.icon.IconAdManager.getInstance().getActiveViews().containsKey(placementId);
    }

    public void okSpinOpenInteractive(String placementId) {
        newbyearOpenInteractive(placementId);
    }

    /**
     * The flatAds, cashCat and mediation show and hide methods below are aliases: the
     * activity-less forms take the current activity, and all route to newbyearShowIconAd or
     * newbyearHideIconAd.
     */
    public void flatAdsShowIconAd(String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(SdkContextProvider.getActivity(), placementId, width, height, x, y);
    }

    public void flatAdsShowIconAd(Activity activity, String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(activity, placementId, width, height, x, y);
    }

    public void flatAdsHideIconAd(String placementId) {
        newbyearHideIconAd(placementId);
    }

    public void cashCatShowIconAd(String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(SdkContextProvider.getActivity(), placementId, width, height, x, y);
    }

    public void cashCatShowIconAd(Activity activity, String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(activity, placementId, width, height, x, y);
    }

    public void cashCatHideIconAd(String placementId) {
        newbyearHideIconAd(placementId);
    }

    public void mediationLoadIconAd(String placementId) {
        // Routes to okSpinLoadIconAd, so no per-placement load takes place.
        okSpinLoadIconAd(placementId);
    }

    public void mediationShowIconAd(String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(SdkContextProvider.getActivity(), placementId, width, height, x, y);
    }

    public void mediationShowIconAd(Activity activity, String placementId, int width, int height, int x, int y) {
        newbyearShowIconAd(activity, placementId, width, height, x, y);
    }

    public void mediationHideIconAd(String placementId) {
        newbyearHideIconAd(placementId);
    }

    // GSpace orders, the offer wall and the currency balance go through the interactive-ad SDK; its results go to
    // the listeners the bootstrap registered.
    public void okSpinConsumeGSpaceOrder(String orderId) {
        // The order id goes to the SDK as given; its JSON result is passed as-is to the GSpace
        // listener, or dropped if none is set.
        OkSpinSdk.consumeGSpaceOrder(orderId, new OkSpinSdk.ResultListener() {
            @Override
            public void onResult(String json) {
                if (gSpaceListener != null) {
                    gSpaceListener.onAdSpaceEvent(json);
                }
            }
        });
    }

    public void openOfferWall(String id, boolean orientation) {
        // The id and orientation flag are passed through. Opening is reported as onAdOpened and
        // closing as onAdCompleted on the ad-state listener, each with the SDK's JSON.
        OkSpinSdk.openOfferWall(id, orientation, new OkSpinSdk.WallListener() {
            @Override
            public void onWallOpened(String json) {
                if (adStateListener != null) {
                    adStateListener.onAdOpened(json);
                }
            }

            @Override
            public void onWallClosed(String json) {
                if (adStateListener != null) {
                    adStateListener.onAdCompleted(json);
                }
            }
        });
    }

    public void queryCurrencyBalance(String performanceAd) {
        // The balance result also arrives through onAdCompleted of the same ad-state listener, so
        // one callback receives both offer-wall close JSON and balance JSON.
        OkSpinSdk.queryCurrencyBalance(performanceAd, new OkSpinSdk.ResultListener() {
            @Override
            public void onResult(String json) {
                if (adStateListener != null) {
                    adStateListener.onAdCompleted(json);
                }
            }
        });
    }
}

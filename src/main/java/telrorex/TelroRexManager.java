/*
 * Routes rewarded-video and interstitial ad requests through ordered lists of adapters built from
 * a priority configuration, and falls back to the global RewardedAdManager or
 * InterstitialAdManager when none of them shows. getInstance builds the single instance and runs
 * init, which seeds each list with one default adapter; setSdkPriority and
 * setAdsInterstitialPriority later replace a list wholesale. Every adapter of a kind shares one
 * internal listener that forwards events to the app's outer listener and, on close, may reset
 * every adapter's loop count. The show methods pick the first adapter allowed to show and decide
 * whether the rotation restarts, recording that choice in a flag the close callbacks read.
 */
package telrorex;

import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAd;
import ads.mediation.RewardedAdListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.adapter.InterstitialAdapter;
import app.ads.adapter.MiscInterstitialAdapter;
import app.ads.adapter.MiscRewardedVideoAdapter;
import app.ads.adapter.RewardedVideoAdapter;

import codec.StringDecoder;

import com.appsflyer.ad.InterstitialAdManager;
import com.appsflyer.ad.RewardedAdManager;
import com.appsflyer.ad.SdkContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelroRexManager {
    /**
     * Tag passed to every Log.v call in the class.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    //视频总回调
    private RewardedAdListener rewardedListener;
    /**
     * Listener supplied by the app; it may stay null, in which case the internal listener drops
     * the event but still does its own close bookkeeping.
     */
    private RewardedAdListener outVideoAdListener;

    //插屏总回调
    private InterstitialAdListener interstitialListener;
    /**
     * App-supplied interstitial listener; null works the same way as for rewarded events.
     */
    private InterstitialAdListener outInterstitialAdListener;

    /**
     * Created lazily by getInstance; no other shown code assigns it.
     */
    private static TelroRexManager instance;

    /**
     * Rewarded adapters in priority order, index 0 tried first. After init or either
     * setSdkPriority overload, it holds one adapter per config entry or the single default
     * adapter.
     */
    private List<RewardedAd> rewardedVideoAds = null;
    /**
     * Set by showRewardedVideo when the rotation should restart, and read by onRewardedAdClosed to
     * reset loop counts again once the ad closes. It is cleared at the start of each decision, so
     * it reflects only the latest showRewardedVideo call on a non-empty list.
     */
    private boolean rewardedLoopReset = false;
    /**
     * Interstitial adapters in priority order, rebuilt by init and setAdsInterstitialPriority
     * under the same rules as the rewarded list.
     */
    private List<InterstitialAd> interstitialAds = null;
    /**
     * Interstitial counterpart of rewardedLoopReset, written by showInterstitialAd and read by
     * onInterstitialAdClosed.
     */
    private boolean interstitialLoopReset = false;

    /**
     * Private, so instances come only from getInstance. The lists are allocated here but left
     * empty; init fills them and needs the listeners created below.
     */
    private TelroRexManager() {
        rewardedVideoAds = new ArrayList<>();
        // Internal rewarded listener attached to every rewarded adapter. Each callback reads the
        // outer listener through the getter at event time, so a listener set after the adapters
        // were built still receives events.
        rewardedListener = new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAd ad) {
                //回调出去
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdShowed(ad);
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedAd ad) {
                //回调出去
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdCompleted(ad);
                }
            }

            @Override
            public void onRewardedAdClick(RewardedAd ad) {
                //回调出去
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdClick(ad);
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedAd ad) {
                //回调出去
                if (getOutVideoAdListener() != null) {
                    getOutVideoAdListener().onRewardedAdClosed(ad);
                }
                // Runs after forwarding, so the outer listener sees the close before any counts
                // change; the reset only happens if the latest showRewardedVideo left
                // rewardedLoopReset true.
                resetRewardedLoopCounts();
            }
        };

        interstitialAds = new ArrayList<>();
        // Internal interstitial listener shared by every interstitial adapter; it forwards shown,
        // click and close events and has no completion event.
        interstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialAdShowed(InterstitialAd ad) {
                //回调出去
                if (getOutInterstitialAdListener() != null) {
                    getOutInterstitialAdListener().onInterstitialAdShowed(ad);
                }
            }

            @Override
            public void onInterstitialAdClick(InterstitialAd ad) {
                //回调出去
                if (getOutInterstitialAdListener() != null) {
                    getOutInterstitialAdListener().onInterstitialAdClick(ad);
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd ad) {
                //回调出去
                if (getOutInterstitialAdListener() != null) {
                    getOutInterstitialAdListener().onInterstitialAdClosed(ad);
                }
                // Same ordering as the rewarded close: forward first, then reset only when
                // interstitialLoopReset is true.
                resetInterstitialLoopCounts();
            }
        };
    }

    /**
     * The first call constructs the manager and runs init; later calls return that same object
     * with whatever lists the setters have since installed.
     */
    public static TelroRexManager getInstance() {
        if (instance == null) {
            instance = new TelroRexManager();
            // init is run here rather than in the constructor, after the listeners it attaches
            // already exist.
            instance.init();
        }

        return instance;
    }

    /**
     * Resets both lists to a single default adapter each, wired to the internal listeners. Calling
     * it again after a priority setter discards the configured adapters. This method sets no day
     * limit or loop count on the defaults.
     */
    public void init() {
        rewardedVideoAds.clear();
        RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
        adapter.setRewardListener(rewardedListener);
        rewardedVideoAds.add(adapter);

        interstitialAds.clear();
        InterstitialAdapter interstitialAdapter = new InterstitialAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
        interstitialAdapter.setListener(interstitialListener);
        interstitialAds.add(interstitialAdapter);
    }

    /**
     * Takes effect on the next event, since the internal listener reads this field every time;
     * passing null stops forwarding.
     */
    public void setOutVideoAdListener(RewardedAdListener outVideoAdListener) {
        this.outVideoAdListener = outVideoAdListener;
    }

    public RewardedAdListener getOutVideoAdListener() {
        return outVideoAdListener;
    }

    /**
     * Takes effect on the next interstitial event for the same reason; null stops forwarding.
     */
    public void setOutInterstitialAdListener(InterstitialAdListener outInterstitialAdListener) {
        this.outInterstitialAdListener = outInterstitialAdListener;
    }

    public InterstitialAdListener getOutInterstitialAdListener() {
        return outInterstitialAdListener;
    }

    /**
     * 视频广告源
     *
     * @param adSources 优先级配置列表
     */

    public void setSdkPriority(List<Map<String, Object>> adSources) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        // Any exception outside the per-entry parsing, for example from an adapter constructor,
        // lands in the outer catch, which discards the partly built list and installs the default
        // adapter.
        try {
            // A null or empty config is treated as no config: the list becomes the single default
            // adapter, as in init.
            if (adSources != null && adSources.size() > 0) {
                rewardedVideoAds.clear();

                // Adapters are appended in config order, so an entry's position becomes its show
                // priority.
                for (int i = 0; i < adSources.size(); i++) {
                    Map<String, Object> adSource = adSources.get(i);
                    String sdkName = StringDecoder.decode(new byte[]{}, "");
                    // -1 is kept when the field is missing or unparsable and is passed unchanged
                    // to setDayLimit and setLoopCount.
                    int total = -1;
                    int loopCount = -1;

                    try {
                        // A non-String name throws ClassCastException here and a null map entry
                        // throws NullPointerException; the catch below swallows both, so the name
                        // keeps its decoded default and both counts stay -1 because their reads
                        // are skipped. A missing key yields a null name.
                        sdkName = (String) adSource.get(StringDecoder.decode(new byte[]{}, ""));

                        Object totalObj = adSource.get(StringDecoder.decode(new byte[]{}, ""));
                        if (totalObj != null) {
                            String totalObjStr = totalObj.toString();
                            try {
                                // Going through Double accepts Integer, Double or numeric text;
                                // the cast truncates toward zero, so 3.9 or "3.9" becomes 3 and
                                // "-2.5" becomes -2, while "abc" leaves -1.
                                total = (int) Double.parseDouble(totalObjStr);
                            } catch (Exception ignored) {
                                // 解析失败保持 -1
                            }
                        }

                        Object loopCountObj = adSource.get(StringDecoder.decode(new byte[]{}, ""));
                        if (loopCountObj != null) {
                            String loopCountStr = loopCountObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountStr);
                            } catch (Exception ignored) {
                                // 解析失败保持 -1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sdkName + StringDecoder.decode(new byte[]{}, "") + total + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        // The entry is not dropped: whatever fields were read before the failure
                        // are kept and it still yields an adapter below.
                        e.printStackTrace();
                    }


                    // The name selects the adapter class: the second decoded name builds
                    // MiscRewardedVideoAdapter, while the first decoded name and any unmatched
                    // name both build RewardedVideoAdapter with that name.
                    if (TextUtils.equals(sdkName, StringDecoder.decode(new byte[]{}, ""))) {
                        // Every branch applies the same day limit, loop count and internal
                        // listener before appending.
                        RewardedAd videoAdapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), sdkName);
                        videoAdapter.setDayLimit(total);
                        videoAdapter.setLoopCount(loopCount);
                        videoAdapter.setRewardListener(rewardedListener);
                        rewardedVideoAds.add(videoAdapter);
                    } else if (TextUtils.equals(sdkName, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAd videoAdapter = new MiscRewardedVideoAdapter(SdkContextProvider.getContext(), sdkName);
                        videoAdapter.setDayLimit(total);
                        videoAdapter.setLoopCount(loopCount);
                        videoAdapter.setRewardListener(rewardedListener);
                        rewardedVideoAds.add(videoAdapter);
                    } else {
                        RewardedAd videoAdapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), sdkName);
                        videoAdapter.setDayLimit(total);
                        videoAdapter.setLoopCount(loopCount);
                        videoAdapter.setRewardListener(rewardedListener);
                        rewardedVideoAds.add(videoAdapter);
                    }
                }

            } else {
                // Same default as init, so an empty config leaves exactly one adapter.
                rewardedVideoAds.clear();
                RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
                adapter.setRewardListener(rewardedListener);
                rewardedVideoAds.add(adapter);
            }
        } catch (Exception e) {
            // Anything appended before the failure is thrown away here.
            rewardedVideoAds.clear();
            RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
            adapter.setRewardListener(rewardedListener);
            rewardedVideoAds.add(adapter);
        }

        // Checked after the list is rebuilt, so only the adapters now in the list get onNewDay; it
        // runs on every call while SdkContextProvider reports a new day.
        if (isNewDay()) {
            if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
                for (int j = 0; j < rewardedVideoAds.size(); j++) {
                    RewardedAd adapter = rewardedVideoAds.get(j);
                    adapter.onNewDay();
                }
            }
        }
    }

    /**
     * @param adSources json数组格式
     */

    public void setSdkPriority(JSONArray adSources) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            // Follows the same rules as the List overload; only the way entries are read differs.
            if (adSources != null && adSources.length() > 0) {
                rewardedVideoAds.clear();
                for (int i = 0; i < adSources.length(); i++) {
                    // optJSONObject returns null for a non-object element; the opt call below then
                    // throws NullPointerException inside the inner try, so that element still
                    // becomes a default-named adapter with both counts at -1.
                    JSONObject obj = adSources.optJSONObject(i);
                    String sdkName = StringDecoder.decode(new byte[]{}, "");
                    int total = -1;
                    int loopCount = -1;
                    try {
                        // opt returns null for a missing key; a non-String value such as a number
                        // fails the cast and is handled as in the List overload.
                        sdkName = (String) obj.opt(StringDecoder.decode(new byte[]{}, ""));

                        Object totalObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (totalObj != null) {
                            String totalObjStr = totalObj.toString();
                            try {
                                // Same truncating parse as the List overload: 5.0 gives 5,
                                // unparsable text leaves -1.
                                total = (int) Double.parseDouble(totalObjStr);
                            } catch (Exception ignored) {
                                // 解析失败保持 -1
                            }
                        }

                        Object loopCountObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (loopCountObj != null) {
                            String loopCountStr = loopCountObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountStr);
                            } catch (Exception ignored) {
                                // 解析失败保持 -1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sdkName + StringDecoder.decode(new byte[]{}, "") + total + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same class choice as the List overload: only the second decoded name builds
                    // MiscRewardedVideoAdapter.
                    if (TextUtils.equals(sdkName, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAd videoAdapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), sdkName);
                        videoAdapter.setDayLimit(total);
                        videoAdapter.setLoopCount(loopCount);
                        videoAdapter.setRewardListener(rewardedListener);
                        rewardedVideoAds.add(videoAdapter);
                    } else if (TextUtils.equals(sdkName, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAd videoAdapter = new MiscRewardedVideoAdapter(SdkContextProvider.getContext(), sdkName);
                        videoAdapter.setDayLimit(total);
                        videoAdapter.setLoopCount(loopCount);
                        videoAdapter.setRewardListener(rewardedListener);
                        rewardedVideoAds.add(videoAdapter);
                    } else {
                        RewardedAd videoAdapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), sdkName);
                        videoAdapter.setDayLimit(total);
                        videoAdapter.setLoopCount(loopCount);
                        videoAdapter.setRewardListener(rewardedListener);
                        rewardedVideoAds.add(videoAdapter);
                    }
                }
            } else {
                rewardedVideoAds.clear();
                RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
                adapter.setRewardListener(rewardedListener);
                rewardedVideoAds.add(adapter);
            }
        } catch (Exception e) {
            rewardedVideoAds.clear();
            RewardedVideoAdapter adapter = new RewardedVideoAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
            adapter.setRewardListener(rewardedListener);
            rewardedVideoAds.add(adapter);
        }


        // Runs after the rebuild, as in the List overload, so only the adapters now in the list
        // are notified.
        if (isNewDay()) {
            if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
                for (int j = 0; j < rewardedVideoAds.size(); j++) {
                    RewardedAd adapter = rewardedVideoAds.get(j);
                    adapter.onNewDay();
                }
            }
        }
    }

    /**
     * Interstitial version of setSdkPriority(JSONArray), with the same parsing, defaults,
     * empty-config fallback, outer-catch fallback and new-day handling; it builds
     * InterstitialAdapter or MiscInterstitialAdapter and attaches interstitialListener.
     */
    public void setAdsInterstitialPriority(JSONArray interstitialPriority) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        try {

            if (interstitialPriority != null && interstitialPriority.length() > 0) {
                interstitialAds.clear();
                for (int i = 0; i < interstitialPriority.length(); i++) {
                    JSONObject obj = interstitialPriority.optJSONObject(i);
                    String sdkName = StringDecoder.decode(new byte[]{}, "");
                    int total = -1;
                    int loopCount = -1;
                    try {
                        sdkName = (String) obj.opt(StringDecoder.decode(new byte[]{}, ""));

                        Object totalObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (totalObj != null) {
                            String totalObjStr = totalObj.toString();
                            try {
                                total = (int) Double.parseDouble(totalObjStr);
                            } catch (Exception ignored) {
                                // 解析失败保持 -1
                            }
                        }

                        Object loopCountObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (loopCountObj != null) {
                            String loopCountStr = loopCountObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountStr);
                            } catch (Exception ignored) {
                                // 解析失败保持 -1
                            }
                        }

                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sdkName + StringDecoder.decode(new byte[]{}, "") + total + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The second decoded name builds MiscInterstitialAdapter; the first decoded
                    // name and any other name build InterstitialAdapter.
                    if (TextUtils.equals(sdkName, StringDecoder.decode(new byte[]{}, ""))) {
                        InterstitialAd interstitialAd = new InterstitialAdapter(SdkContextProvider.getContext(), sdkName);
                        interstitialAd.setDayLimit(total);
                        interstitialAd.setLoopCount(loopCount);
                        interstitialAd.setListener(interstitialListener);
                        interstitialAds.add(interstitialAd);
                    } else if (TextUtils.equals(sdkName, StringDecoder.decode(new byte[]{}, ""))) {
                        InterstitialAd interstitialAd = new MiscInterstitialAdapter(SdkContextProvider.getContext(), sdkName);
                        interstitialAd.setDayLimit(total);
                        interstitialAd.setLoopCount(loopCount);
                        interstitialAd.setListener(interstitialListener);
                        interstitialAds.add(interstitialAd);
                    } else {
                        InterstitialAd interstitialAd = new InterstitialAdapter(SdkContextProvider.getContext(), sdkName);
                        interstitialAd.setDayLimit(total);
                        interstitialAd.setLoopCount(loopCount);
                        interstitialAd.setListener(interstitialListener);
                        interstitialAds.add(interstitialAd);
                    }
                }
            } else {
                interstitialAds.clear();

                InterstitialAdapter interstitialAdapter = new InterstitialAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
                interstitialAdapter.setListener(interstitialListener);
                interstitialAds.add(interstitialAdapter);
            }
        } catch (Exception e) {
            // A failure while building discards partial results and restores the single default
            // interstitial adapter.
            interstitialAds.clear();

            InterstitialAdapter interstitialAdapter = new InterstitialAdapter(SdkContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
            interstitialAdapter.setListener(interstitialListener);
            interstitialAds.add(interstitialAdapter);
        }


        // Applied to the rebuilt interstitial list only.
        if (isNewDay()) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int j = 0; j < interstitialAds.size(); j++) {
                    InterstitialAd adapter = interstitialAds.get(j);
                    adapter.onNewDay();
                }
            }
        }

    }

    /**
     * Reports readiness with no regard to canShowAd, so it can be true even when the limit-aware
     * pass of showRewardedVideo would skip every adapter and rely on its fallback. Only an empty
     * list defers to RewardedAdManager.
     */
    public boolean hasRewardedVideo(String placement) {
        boolean result = false;
        if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            for (int i = 0; i < rewardedVideoAds.size(); i++) {
                RewardedAd adapter = rewardedVideoAds.get(i);
                // result only ever moves from false to true and the loop never breaks, so
                // isVideoReady is called on every adapter; ready flags [false, true, false] give
                // true.
                if (adapter.isVideoReady() || result) {
                    result = true;
                }
            }
        } else {
            result = RewardedAdManager.getInstance().hasRewardedVideo(placement);
        }

        return result;
    }

    /**
     * Read once per priority-setter call, after that setter has rebuilt its list.
     */
    private boolean isNewDay() {
        return SdkContextProvider.getIsNewDay();
    }

    /**
     * Second-chance pass used when the limit-aware pass showed nothing: it shows the first adapter
     * reporting isVideoReady, ignoring day limits and loop counts, and otherwise hands the request
     * to RewardedAdManager.
     */
    private void showRewardedVideoAdInternal(Activity activity, String placement) {
        boolean shown = false;
        if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            for (int i = 0; i < rewardedVideoAds.size(); i++) {
                RewardedAd adapter = rewardedVideoAds.get(i);
                if (adapter.isVideoReady()) {
                    adapter.showVideoAd(activity, placement);
                    shown = true;
                    break;
                }
            }
        }

        if (!shown) {
            RewardedAdManager.getInstance().showRewardedVideo(activity, placement);
        }
    }

    /**
     * With several adapters it walks them in priority order and shows the first whose canShowAd is
     * true, while resetLoop decides whether every loop count restarts. Example with A, B, C: A
     * cannot show and is limited, so nothing changes; B cannot show and is not limited, so
     * resetLoop becomes true; C can show and is shown, then all three loop counts are reset.
     */
    public void showRewardedVideo(Activity activity, String placement) {
        boolean shown = false;
        boolean resetLoop = false;
        if (rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            int count = rewardedVideoAds.size();
            if (count != 1) {
                for (int i = 0; i < count; i++) {
                    RewardedAd adapter = rewardedVideoAds.get(i);
                    if (adapter.canShowAd()) {
                        // Showing the last adapter while it reports isInLimitedLastTimes also
                        // restarts the rotation; the same state on an earlier adapter does not.
                        if (adapter.isInLimitedLastTimes() && i == count - 1) {
                            resetLoop = true;
                        }

                        adapter.showVideoAd(activity, placement);
                        shown = true;
                        break;
                    } else if (!adapter.isLimited() || i == count - 1) {
                        resetLoop = true;
                    }
                }
            } else {
                // A lone adapter ignores canShowAd and loop limits: it shows only if ready, and
                // its loop count is reset on every call.
                RewardedAd adapter = rewardedVideoAds.get(0);
                if (adapter.isVideoReady()) {
                    adapter.showVideoAd(activity, placement);
                    shown = true;
                }
                resetLoop = true;
            }

            if (!shown) {
                // Runs before the reset below, giving a ready but limited adapter a chance before
                // RewardedAdManager is asked.
                showRewardedVideoAdInternal(activity, placement);
            }

            // Counts are reset right away when resetLoop is set, and again in onRewardedAdClosed,
            // because the flag stays true until the next call on a non-empty list.
            rewardedLoopReset = false;
            if (resetLoop) {
                rewardedLoopReset = true;
                for (int k = 0; k < rewardedVideoAds.size(); k++) {
                    RewardedAd adapter = rewardedVideoAds.get(k);
                    adapter.resetLoopCount();
                }
            }
        } else {
            // An empty list sends the request straight to RewardedAdManager and leaves
            // rewardedLoopReset untouched.
            RewardedAdManager.getInstance().showRewardedVideo(activity, placement);
        }

    }

    /**
     * Interstitial mirror of showRewardedVideo: same walk, same resetLoop rules, a single adapter
     * shown only when isAdReady, and fallback through showInterstitialAdInternal before the reset.
     */
    public void showInterstitialAd(Activity activity, String placement) {
        boolean shown = false;
        boolean resetLoop = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            int count = interstitialAds.size();
            if (count != 1) {
                for (int i = 0; i < count; i++) {
                    InterstitialAd adapter = interstitialAds.get(i);
                    if (adapter.canShowAd()) {
                        if (adapter.isInLimitedLastTimes() && i == count - 1) {
                            resetLoop = true;
                        }

                        adapter.showAd(activity, placement);
                        shown = true;
                        break;
                    } else if (!adapter.isLimited() || i == count - 1) {
                        resetLoop = true;
                    }
                }
            } else {
                InterstitialAd adapter = interstitialAds.get(0);
                if (adapter.isAdReady()) {
                    adapter.showAd(activity, placement);
                    shown = true;
                }
                resetLoop = true;
            }

            if (!shown) {
                showInterstitialAdInternal(activity, placement);
            }

            // Cleared first so onInterstitialAdClosed acts only on this call's decision.
            interstitialLoopReset = false;
            if (resetLoop) {
                interstitialLoopReset = true;
                for (int k = 0; k < interstitialAds.size(); k++) {
                    InterstitialAd adapter = interstitialAds.get(k);
                    adapter.resetLoopCount();
                }
            }
        } else {
            // An empty list goes straight to InterstitialAdManager without touching
            // interstitialLoopReset.
            InterstitialAdManager.getInstance().showInterstitialAd(activity, placement);
        }
    }

    /**
     * True as soon as any interstitial adapter reports isAdReady, ignoring limits; isAdReady is
     * still called on every adapter. Only an empty list asks InterstitialAdManager.
     */
    public boolean hasInterstitialAd(String placement) {
        boolean result = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd adapter = interstitialAds.get(i);
                if (adapter.isAdReady() || result) {
                    result = true;
                }
            }
        } else {
            result = InterstitialAdManager.getInstance().hasInterstitialAd(placement);
        }
        return result;
    }

    /**
     * Shows the first adapter reporting isAdReady regardless of limits, otherwise delegates to
     * InterstitialAdManager.
     */
    private void showInterstitialAdInternal(Activity activity, String placement) {
        boolean shown = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd adapter = interstitialAds.get(i);
                if (adapter.isAdReady()) {
                    adapter.showAd(activity, placement);
                    shown = true;
                    break;
                }
            }
        }

        if (!shown) {
            InterstitialAdManager.getInstance().showInterstitialAd(activity, placement);
        }
    }


    /**
     * Called from onRewardedAdClosed; it does nothing unless the latest showRewardedVideo set
     * rewardedLoopReset, so closes after a show that kept the rotation leave counts alone.
     */
    private void resetRewardedLoopCounts() {
        if (rewardedLoopReset && rewardedVideoAds != null && rewardedVideoAds.size() > 0) {
            for (int i = 0; i < rewardedVideoAds.size(); i++) {
                RewardedAd adapter = rewardedVideoAds.get(i);
                adapter.resetLoopCount();
            }
        }
    }

    /**
     * Called from onInterstitialAdClosed and gated on interstitialLoopReset the same way.
     */
    private void resetInterstitialLoopCounts() {
        if (interstitialLoopReset && interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd adapter = interstitialAds.get(i);
                adapter.resetLoopCount();
            }
        }
    }

}

/*
 * Static store of two ordered ad waterfalls, rewarded and interstitial, rebuilt from JSON source
 * arrays. Each array entry becomes an adapter that is built with the context from
 * SdkContextProvider and a name read from the entry, and is then given day and loop limits from
 * that entry. Each adapter is wired to a shared forwarding listener that relays its events to
 * whichever misc listener is set at that moment. Show calls walk a list in order and use the first
 * source whose canShowAd allows it; if none does, every loop count is reset and the walk runs once
 * more. The icon config arrays are only stored.
 */
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;

import com.appsflyer.ad.SdkContextProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.mediation.BaseAd;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAd;
import ads.mediation.RewardedAdListener;
import app.ads.adapter.InterstitialAdapter;
import app.ads.adapter.RewardedVideoAdapter;
import codec.StringDecoder;

/**
 * Second waterfall: the ad sources of the "mediation priority" config (sdk name, day total, loop count),
 * shown in order like TelroRexManager's list; events go to the misc listeners with the source shown.
 */
public class MediationMiscSdk {
    /**
     * Rebuilt in place by the set-priority methods; position in the list is show priority.
     */
    private static final List<RewardedAd> videoAds = new ArrayList<>();
    private static final List<InterstitialAd> interstitialAds = new ArrayList<>();
    /**
     * These may be null or replaced at any time. The forwarding listeners read them on each event,
     * so existing adapters never need re-wiring.
     */
    private static RewardedAdListener miscVideoAdListener;
    private static InterstitialAdListener miscInterstitialAdListener;
    private static JSONArray iconAdConfig;
    private static JSONArray iconMediationConfig;

    /**
     * One shared instance is attached to every rewarded adapter and forwards only while a misc
     * listener is set.
     */
    private static final RewardedAdListener videoListener = new RewardedAdListener() {
        @Override
        public void onRewardedAdShowed(RewardedAd ad) {
            if (miscVideoAdListener != null) miscVideoAdListener.onRewardedAdShowed(ad);
        }

        @Override
        public void onRewardedAdCompleted(RewardedAd ad) {
            if (miscVideoAdListener != null) miscVideoAdListener.onRewardedAdCompleted(ad);
        }

        @Override
        public void onRewardedAdClosed(RewardedAd ad) {
            if (miscVideoAdListener != null) miscVideoAdListener.onRewardedAdClosed(ad);
        }

        @Override
        public void onRewardedAdClick(RewardedAd ad) {
            if (miscVideoAdListener != null) miscVideoAdListener.onRewardedAdClick(ad);
        }
    };

    private static final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdShowed(InterstitialAd ad) {
            if (miscInterstitialAdListener != null) miscInterstitialAdListener.onInterstitialAdShowed(ad);
        }

        @Override
        public void onInterstitialAdClosed(InterstitialAd ad) {
            if (miscInterstitialAdListener != null) miscInterstitialAdListener.onInterstitialAdClosed(ad);
        }

        @Override
        public void onInterstitialAdClick(InterstitialAd ad) {
            if (miscInterstitialAdListener != null) miscInterstitialAdListener.onInterstitialAdClick(ad);
        }
    };

    // Applies the day total and loop count of one config entry; a new day clears the stored counts.
    private static void applyLimits(BaseAd ad, JSONObject entry) {
        // A missing or non-numeric value gives -1; the double is truncated to int, so 2.9 becomes
        // 2.
        ad.setDayLimit((int) entry.optDouble(StringDecoder.decode(new byte[]{}, ""), -1));
        ad.setLoopCount((int) entry.optDouble(StringDecoder.decode(new byte[]{}, ""), -1));
        if (SdkContextProvider.getIsNewDay()) {
            ad.onNewDay();
        }
    }

    public static void setSdkPriority(JSONArray sources) {
        // Clearing first means the new array fully replaces the previous waterfall. Entries that
        // are not objects are skipped, so list positions can differ from JSON indexes.
        videoAds.clear();
        for (int i = 0; i < sources.length(); i++) {
            JSONObject entry = sources.optJSONObject(i);
            if (entry == null) continue;
            RewardedAd ad = new RewardedVideoAdapter(SdkContextProvider.getContext(),
                    entry.optString(StringDecoder.decode(new byte[]{}, "")));
            applyLimits(ad, entry);
            ad.setRewardListener(videoListener);
            videoAds.add(ad);
        }
    }

    public static void setAdsInterstitialPriority(JSONArray sources) {
        // Same rebuild as setSdkPriority, applied to the interstitial list and the shared
        // interstitial forwarder.
        interstitialAds.clear();
        for (int i = 0; i < sources.length(); i++) {
            JSONObject entry = sources.optJSONObject(i);
            if (entry == null) continue;
            InterstitialAd ad = new InterstitialAdapter(SdkContextProvider.getContext(),
                    entry.optString(StringDecoder.decode(new byte[]{}, "")));
            applyLimits(ad, entry);
            ad.setListener(interstitialListener);
            interstitialAds.add(ad);
        }
    }

    public static void setIconAdConfig(JSONArray config) {
        iconAdConfig = config;
    }

    public static void setAdsIconMediationConfig(JSONArray config) {
        iconMediationConfig = config;
    }

    public static void setMiscVideoAdListener(RewardedAdListener listener) {
        miscVideoAdListener = listener;
    }

    public static void setMiscInterstitialAdListener(InterstitialAdListener listener) {
        miscInterstitialAdListener = listener;
    }

    public static boolean hasRewardedVideoAd(String placement) {
        // Checks only whether any source has a video ready, ignoring day and loop limits, so this
        // can return true even when showRewardedVideoAd then finds no source that may show.
        for (RewardedAd ad : videoAds) {
            if (ad.isVideoReady()) return true;
        }
        return false;
    }

    public static boolean hasInterstitialAd(String placement) {
        for (InterstitialAd ad : interstitialAds) {
            if (ad.isAdReady()) return true;
        }
        return false;
    }

    // Shows the first source within its limits; when every source reached its loop limit a new loop starts.
    public static void showRewardedVideoAd(Activity activity, String placement) {
        // Example with sources A and B both refused by canShowAd only because of their loop
        // counts: pass 0 finds neither, all loop counts are reset, and pass 1 shows A. If both
        // passes fail, nothing is shown and no listener is called.
        for (int pass = 0; pass < 2; pass++) {
            for (RewardedAd ad : videoAds) {
                if (ad.canShowAd()) {
                    ad.showVideoAd(activity, placement);
                    return;
                }
            }
            // This also runs after a failed second pass, so the next call starts with fresh loop
            // counts.
            for (RewardedAd ad : videoAds) ad.resetLoopCount();
        }
    }

    public static void showInterstitialAd(Activity activity, String placement) {
        // Same two-pass walk as the rewarded version, run over the interstitial list.
        for (int pass = 0; pass < 2; pass++) {
            for (InterstitialAd ad : interstitialAds) {
                if (ad.canShowAd()) {
                    ad.showAd(activity, placement);
                    return;
                }
            }
            for (InterstitialAd ad : interstitialAds) ad.resetLoopCount();
        }
    }
}

/*
 * Gives one rewarded-ad manager per ad unit id, caching each manager in a static map so repeated
 * lookups share the same underlying ad and listeners. Each manager wraps the library's rewarded
 * ad, forwards its callbacks to optional client listeners, and additionally reports reward,
 * display, hide, click and revenue events to the analytics logger. Callers obtain a manager, set
 * listeners, call loadAd, and then check isReady before calling one of the showAd overloads.
 */
package ads.bgbox;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public class RewardedAdManager {

    // Static map to keep track of instances
    private static final Map<String, RewardedAdManager> instances = new HashMap<String, RewardedAdManager>();
    /**
     * Obtained from MaxRewardedAd.getInstance for the ad unit; all load, readiness and show calls
     * go through it.
     */
    private MaxRewardedAd rewardedAd;

    /**
     * Either listener may be null, since every forwarding call checks for null first.
     */
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Returns the cached manager for adUnitId if one exists, so the activity argument only matters
     * on the first call for that id. Example: getInstance("a", act1) builds and stores a manager,
     * and a later getInstance("a", act2) returns that same manager, still built with act1.
     */
    public static RewardedAdManager getInstance(String adUnitId, Activity activity) {
        RewardedAdManager instance = instances.get(adUnitId);
        if (instance != null) {
            return instance;
        }

        RewardedAdManager newInstance = new RewardedAdManager(adUnitId, activity);
        instances.put(adUnitId, newInstance);
        return newInstance;
    }

    /**
     * Private so that managers come only from getInstance, which keeps one entry per ad unit id in
     * the map.
     */
    private RewardedAdManager(String adUnitId, Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) listener.onUserRewarded(ad, reward);
                // Rewards, displays, hides, clicks and paid revenue each report to the analytics
                // logger after the client listener runs, while load, start, completion and failure
                // callbacks are only forwarded.
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) listener.onAdDisplayed(ad);
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) listener.onAdHidden(ad);
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(ad);
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (listener != null) listener.onAdDisplayFailed(ad, maxError);
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Reports the underlying ad's state, which can only become true after loadAd has been called.
     */
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd(){
        rewardedAd.showAd();
    }

    public void showAd(String placement){
        rewardedAd.showAd(placement);
    }

    /**
     * Passes only the placement on to the one-argument overload.
     */
    public void showAd(Activity activity, String placement){
        showAd(placement);
    }

    /**
     * Results arrive through the wrapped onAdLoaded or onAdLoadFailed callbacks, which forward
     * them to the client listener.
     */
    public void loadAd(){
        rewardedAd.loadAd();
    }
}

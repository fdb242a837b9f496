/*
 * Keeps one shared rewarded-ad controller that wraps an ads.bgbox.RewardedAdManager and relays its
 * MaxRewardedAdListener events to a single AdListener, tagged with the last shown placement.
 * Callers set an ad unit id, then call init, which builds the wrapper and starts the first load;
 * updateAdUnitId rebuilds it when the id changes. Failed loads or displays are retried on the
 * SdkContextProvider handler with exponential backoff. hasRewardedVideo reports readiness and
 * forces one reload if a shown ad was never reported hidden.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class RewardedAdManager {

    private static String TAG = "";

    static {
        TAG = Codec.StringDecoder.decode(new byte[] {}, "");
    }

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final RewardedAdManager INSTANCE = new RewardedAdManager();
    private ads.bgbox.RewardedAdManager rewardedAd;
    private String adUnitId = "";
    /**
     * Public and static, and set only when an ad is actually shown, so load events also carry the
     * last shown placement rather than the one being loaded.
     */
    public static String currentPlacement = "";
    /**
     * Exponent for the retry delay; it is reset to zero on a successful load, a display or a hide.
     */
    private int retryAttempt = 0;
    /**
     * Set in onAdDisplayed and cleared in onAdHidden; a value of zero means no show is pending.
     */
    private long lastDisplayTime = 0;

    private AdListener listener = null;

    /**
     * One shared runnable posted by scheduleRetry; it reloads whichever wrapper is current when it
     * runs, not the one that failed.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };
    
    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * adUnitId must already be set through setAdUnitId; otherwise createAndLoadAd logs and returns
     * without loading.
     */
    public RewardedAdManager init(Activity activity) {
        createAndLoadAd(activity);
        return this;
    }

    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // Force a reload if the ad was shown long ago and never reported hidden
        if (lastDisplayTime > 0 && (System.currentTimeMillis() - lastDisplayTime > 45000)) {
            lastDisplayTime = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    public void showRewardedVideo(final Activity activity, final String placement) {
        // The placement is stored only when an ad is ready, so failed attempts leave the previous
        // placement in place.
        if (hasRewardedVideo(placement)) {
            currentPlacement = placement;
            rewardedAd.showAd(activity, placement);
        }
    }

    public RewardedAdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the id without loading anything, unlike updateAdUnitId.
     */
    public RewardedAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Rebuilds only for a new, non-empty id, using the activity held by SdkContextProvider rather
     * than one from the caller.
     */
    public RewardedAdManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, Codec.StringDecoder.decode(new byte[] {}, ""));
            return this;
        }

        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            Log.v(TAG, Codec.StringDecoder.decode(new byte[] {}, ""));
            return this;
        }

        this.adUnitId = adUnitId;
        Log.v(TAG, Codec.StringDecoder.decode(new byte[] {}, ""));
        createAndLoadAd(SdkContextProvider.getActivity());
        return this;
    }

    /**
     * Any guard failure or exception leaves the previous wrapper and its listener in place.
     */
    private void createAndLoadAd(Activity activity) {
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(TAG, Codec.StringDecoder.decode(new byte[] {}, ""));
                return;
            }
            // Rejects one specific id value in addition to empty ids.
            if (TextUtils.equals(adUnitId, Codec.StringDecoder.decode(new byte[] {}, ""))) {
                Log.e(TAG, Codec.StringDecoder.decode(new byte[] {}, ""));
                return;
            }
            if (activity == null || activity.isFinishing()) {
                Log.e(TAG, Codec.StringDecoder.decode(new byte[] {}, ""));
                return;
            }

            rewardedAd = ads.bgbox.RewardedAdManager.getInstance(adUnitId, activity);

            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // Truyền sự kiện ra ngoài qua listener
                    if (listener != null) {
                        listener.onAdRewarded(currentPlacement);
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Truyền sự kiện ra ngoài qua listener
                    if (listener != null) {
                        listener.onAdLoaded(currentPlacement);
                    }
                    // A successful load restarts the backoff at a one-second delay.
                    resetRetryCount();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(Codec.StringDecoder.decode(new byte[] {}, ""), Codec.StringDecoder.decode(new byte[] {}, "") + error.getMessage());

                    // Truyền sự kiện ra ngoài qua listener
                    if (listener != null) {
                        listener.onAdFailed(currentPlacement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    lastDisplayTime = System.currentTimeMillis();
                    // Truyền sự kiện ra ngoài qua listener
                    if (listener != null) {
                        listener.onAdOpened(currentPlacement);
                    }
                    resetRetryCount();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    lastDisplayTime = 0;
                    // Truyền sự kiện ra ngoài qua listener
                    if (listener != null) {
                        listener.onAdClosed(currentPlacement);
                    }
                    // The reload after a close prepares the next ad, so hasRewardedVideo can
                    // become true again.
                    resetRetryCount();
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    // Truyền sự kiện ra ngoài qua listener
                    if (listener != null) {
                        listener.onAdClicked(currentPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(Codec.StringDecoder.decode(new byte[] {}, ""), Codec.StringDecoder.decode(new byte[] {}, "") + error.getAdLoadFailureInfo());
                    // A display failure is reported to the listener as a close, followed by a
                    // retry.
                    if (listener != null) listener.onAdClosed(currentPlacement);
                    scheduleRetry();
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {}

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {}
            });

            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Exponential backoff, capped at 2^9 seconds
    private void scheduleRetry() {
        // Delays run 1 s, 2 s, 4 s and so on up to 512 s; once retryAttempt passes 9 it is clamped
        // back to 9, so every later retry waits 512000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delayMillis = (int) Math.pow(2, retryAttempt) * 1000;
        SdkContextProvider.getHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }
}

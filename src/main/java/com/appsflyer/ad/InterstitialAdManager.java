/*
 * A singleton that loads and shows a MAX interstitial through AdHelper.InterstitialAd and passes
 * its events to one AdListener, tagged with the last placement shown. loadAd builds a new ad
 * object whose listener does three things: it loads again after each close, retries failed loads
 * with exponential backoff on the SdkContextProvider handler, and stamps lastAdTime on display and
 * close. A unit id and a live Activity are needed before preload or updateAdUnitId can load
 * anything. showInterstitialAd only shows an ad that is already ready and never starts a load.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

public class InterstitialAdManager {

    @SuppressWarnings("FieldCanBeLocal")
    private static String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    /**
     * Every listener callback reports this value, so load events carry the placement of the
     * previous show, or an empty string before the first show.
     */
    public static String currentPlacement = "";
    /**
     * Epoch milliseconds of the last display or close, or 0 if neither has happened; callers can
     * read it to space ads apart.
     */
    private long lastAdTime = 0;
    private AdHelper.InterstitialAd interstitialAd;
    private AdListener listener = null;
    private String adUnitId = "";

    private InterstitialAdManager() {

    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public InterstitialAdManager preload(Activity activity) {
        loadAd(activity);
        return this;
    }

    /**
     * The placement argument is ignored, so the answer depends only on whether the current ad
     * object exists and is ready.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) {
            return false;
        }

        if (interstitialAd.isReady()) {
            return true;
        }

        return false;
    }

    public void showInterstitialAd(Activity activity, String placement) {

        if ( hasInterstitialAd(placement)) {

            // The placement is stored before showAd so that the display, click and close callbacks
            // report this placement.
            currentPlacement = placement;
            interstitialAd.showAd(activity, placement);

        }
    }

    public long getLastAdTime() {
        return lastAdTime;
    }

    public void recordAdTime() {
        // Wall-clock time in milliseconds, so a change to the device clock moves it.
        lastAdTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only stores the id; nothing loads until preload or updateAdUnitId.
     */
    public InterstitialAdManager setAdUnitId(String unitId) {
        adUnitId = unitId;
        return this;
    }

    public InterstitialAdManager updateAdUnitId(String unitId) {

        if (TextUtils.isEmpty(unitId)) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(unitId, adUnitId)) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        adUnitId = unitId;
        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        // Loads at once with the current foreground activity. If that is null or finishing, loadAd
        // logs and returns, and the new id waits for the next preload.
        loadAd(SdkContextProvider.getActivity());
        return this;
    }


    private void loadAd(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // A unit id equal to this reserved decoded value is treated as unset.
        if (TextUtils.equals(adUnitId, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Each call replaces the previous ad object. The retry runnable and the hide callback then
        // reload whichever object is current.
        interstitialAd = new AdHelper.InterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                // A successful load resets the backoff, so the next failure waits only 1 second.
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdOpened(currentPlacement);
                }
                recordAdTime();
                resetRetryCount(); // 重置重试次数
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                resetRetryCount(); // 重置重试次数
                if (interstitialAd != null) {
                    // Loading again right after close means the next showInterstitialAd call
                    // usually finds a ready ad.
                    interstitialAd.loadAd(); // 重新加载广告
                }
                if (listener != null) {
                    listener.onAdClosed(currentPlacement);
                }
                recordAdTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                Log.e(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                // A display failure is reported to the listener as a close, then a backoff load is
                // scheduled, because this ad can no longer be shown.
                if (listener != null) listener.onAdClosed(currentPlacement);
                scheduleRetry();
            }
        });

        interstitialAd.loadAd();
    }


    /**
     * Exponent for the next retry delay. It is reset to 0 on load, display and hide.
     */
    private int retryAttempt = 0;
    /**
     * A single instance is posted for every retry. Each run reloads the current interstitialAd, or
     * does nothing if none was ever built.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    // Exponential backoff: 2^attempt seconds, attempt capped at 9.
    private void scheduleRetry() {
        // For example, the first three failures wait 1000, 2000 and 4000 ms. From the tenth
        // failure on, the value that grew to 10 is clamped back to 9, giving 512000 ms every time.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        long delayMillis = (int) Math.pow(2, retryAttempt) * 1000;
        SdkContextProvider.getHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }
}

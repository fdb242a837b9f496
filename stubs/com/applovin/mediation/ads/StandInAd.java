// Shared part of the AppLovin MAX full-screen ad stand-ins (MaxRewardedAd, MaxInterstitialAd, MaxAppOpenAd):
// loadAd() fills on the main looper (onAdLoaded, then isReady()), showAd(..) shows the loaded ad on the
// main looper (displayed, revenue paid, rewarded for rewarded ads, hidden).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class StandInAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MaxError error = MaxAd.getLoadError();
                Log.v("MaxAd", format.getDisplayName() + " " + adUnitId + " load " + (error == null ? "filled" : error));
                if (error != null) {
                    loaded = null;
                    if (listener != null) listener.onAdLoadFailed(adUnitId, error);
                    return;
                }
                loaded = new MaxAd(adUnitId, format);
                if (listener != null) listener.onAdLoaded(loaded);
            }
        });
    }

    void show(final String placement) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = loaded;
                loaded = null;
                Log.v("MaxAd", format.getDisplayName() + " " + adUnitId + " show " + placement + (ad == null ? " not ready" : ""));
                if (listener == null) return;
                if (ad == null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError(-1, "ad not ready"));
                    return;
                }
                // Display, click, revenue, reward and hidden all fire in this one task with
                // nothing drawn; the real SDK spreads them over the time the ad is on screen and
                // calls onAdHidden only when the user closes it.
                listener.onAdDisplayed(ad);
                if (MaxAd.isClickOnShow()) listener.onAdClicked(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoStarted(ad);
                    rewarded.onRewardedVideoCompleted(ad);
                    rewarded.onUserRewarded(ad, new MaxReward());
                }
                listener.onAdHidden(ad);
            }
        });
    }
}

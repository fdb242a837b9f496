// Stand-in for the AppLovin MAX banner view com.applovin.mediation.ads.MaxAdView: an empty FrameLayout;
// loadAd() fills on the main looper (onAdLoaded, then the impression's revenue) or fails as MaxAd.setLoadError says.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                MaxError error = MaxAd.getLoadError();
                Log.v("MaxAd", "BANNER " + adUnitId + " load " + (error == null ? "filled" : error));
                if (error != null) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, error);
                    return;
                }
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
                if (listener != null) listener.onAdLoaded(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (MaxAd.isClickOnShow() && listener != null) listener.onAdClicked(ad);
            }
        });
    }

    /**
     * The flag is only recorded and no later loads follow; the real view reloads its banner
     * periodically while auto-refresh is on.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public boolean isAutoRefreshOn() {
        return autoRefresh;
    }
}

// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd; behaviour in StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is drawn, where the real ad is shown over it.
     */
    public void showAd(Activity activity, String placement) {
        show(placement);
    }
}

// Stand-in for com.applovin.mediation.ads.MaxRewardedAd (one instance per ad unit id); behaviour in StandInAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show(null);
    }

    public void showAd(String placement) {
        show(placement);
    }

    /**
     * The activity is ignored and nothing is drawn, where the real ad is shown over it.
     */
    public void showAd(Activity activity, String placement) {
        show(placement);
    }

    /** Test hook: forget the per-unit instances. */
    public static synchronized void resetStandIn() {
        INSTANCES.clear();
    }
}

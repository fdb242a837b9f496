// Stand-in for com.applovin.mediation.ads.MaxAppOpenAd; behaviour in StandInAd.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends StandInAd {

    /**
     * Drops the context that the real SDK's constructor uses.
     */
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show(null);
    }
}

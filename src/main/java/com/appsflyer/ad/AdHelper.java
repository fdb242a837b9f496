/*
 * Wraps a MAX interstitial so that callers get an optional MaxAdListener and revenue logging. The
 * constructor creates the ad for one unit and installs its own event and revenue listeners once.
 * Those relay load, display, hide, click and failure events to whatever listener is set at that
 * moment. On display, hide, click and paid revenue they also pass the ad to
 * AnalyticsLogger.trackMaxAdRevenue with two decoded labels. Loading, readiness checks and showing
 * go straight to the MAX ad.
 */
package com.appsflyer.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.bgbox.AnalyticsLogger;
import strings.StringDecoder;

public class AdHelper {

    /**
     * MAX interstitial of one ad unit: forwards its events and tracks the revenue of each ad,
     * like ads.bgbox.RewardedAdManager does for rewarded ads.
     */
    public static class InterstitialAd {
        private MaxInterstitialAd interstitialAd;
        /**
         * Read on every event, so setListener can be called before or after loadAd. Events that
         * arrive while it is null do not reach a caller, but the revenue logging still runs.
         */
        private MaxAdListener listener;

        public InterstitialAd(String adUnitId, Activity activity) {
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (listener != null) listener.onAdLoaded(ad);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    // Load failures are only relayed and never logged.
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
                    // Display failures are relayed without any revenue logging.
                    if (listener != null) listener.onAdDisplayFailed(ad, maxError);
                }
            });

            // Revenue callbacks from MAX are logged even when no caller listener is set.
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""), ad);
                }
            });
        }

        public void setListener(MaxAdListener listener) {
            this.listener = listener;
        }

        public boolean isReady() {
            return interstitialAd.isReady();
        }

        /**
         * Readiness is not checked here; the placement string goes to MAX with the show call.
         */
        public void showAd(Activity activity, String placement) {
            interstitialAd.showAd(activity, placement);
        }

        /**
         * The result arrives through the relayed onAdLoaded or onAdLoadFailed.
         */
        public void loadAd() {
            interstitialAd.loadAd();
        }
    }
}

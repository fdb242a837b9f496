/*
 * Six callbacks that each carry a placement string, covering load success and failure, opening,
 * clicks, rewards and closing of an ad.
 */
package com.appsflyer.ad;

/**
 * Events of one ad manager (rewarded, interstitial or banner), each with the placement.
 */
public interface AdListener {
    void onAdLoaded(String placement);

    void onAdFailed(String placement);

    void onAdOpened(String placement);

    void onAdClicked(String placement);

    void onAdRewarded(String placement);

    void onAdClosed(String placement);
}

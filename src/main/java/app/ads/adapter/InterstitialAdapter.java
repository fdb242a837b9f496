/*
 * Adapts a singleton interstitial ad manager to the mediation InterstitialAd base class. The
 * constructor registers one AdListener on the manager, and the listener turns open, click and
 * close events into calls on this adapter's own listener, passing the adapter itself as the ad.
 * Load, failure and reward events are ignored. isAdReady asks the manager whether an ad is
 * available, and showAd hands the same listener back to the manager before asking it to display.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.mediation.InterstitialAd;
import com.appsflyer.ad.AdListener;
import com.appsflyer.ad.InterstitialAdManager;
import strings.StringDecoder;

public class InterstitialAdapter extends InterstitialAd {
    /**
     * Kept so showAd can register this exact callback object again.
     */
    private AdListener adListener;
    public InterstitialAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));
        InterstitialAdManager.getInstance().setListener(adListener = new AdListener() {
            @Override
            public void onAdLoaded(String result) {

            }

            @Override
            public void onAdFailed(String result) {

            }

            @Override
            public void onAdOpened(String result) {
                // The show is counted before the listener is called, so listener code already sees
                // it included.
                addShowCount();
                if (getListener() != null) {
                    getListener().onInterstitialAdShowed(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked(String result) {
                if (getListener() != null) {
                    getListener().onInterstitialAdClick(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdRewarded(String result) {

            }

            @Override
            public void onAdClosed(String result) {
                if (getListener() != null) {
                    getListener().onInterstitialAdClosed(InterstitialAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        return InterstitialAdManager.getInstance().hasInterstitialAd("");
    }

    @Override
    public void showAd(Activity activity, String placementId) {
        setPlacementId(placementId);
        // Setting the listener again just before showing means this show's events reach this
        // adapter even if something else set a listener on the shared singleton after
        // construction.
        InterstitialAdManager.getInstance().setListener(adListener);
        InterstitialAdManager.getInstance().showInterstitialAd(activity, placementId);
    }
}

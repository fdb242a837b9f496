/*
 * Presents a static mediation SDK's interstitial ads as one InterstitialAd. The constructor
 * installs a listener on the SDK, and that listener forwards each show, click or close event to
 * this adapter's listener with the adapter as the ad. Before forwarding, each event copies the
 * network of the ad the SDK reported, so this adapter's network follows whichever network served
 * the latest event. showAd records the placement and lets the SDK do the display.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import strings.StringDecoder;

public class MiscInterstitialAdapter extends InterstitialAd {

    public MiscInterstitialAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));
        MediationMiscSdk.setMiscInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdShowed(InterstitialAd ad) {
                // The network is copied before the listener runs, so a listener that reads it from
                // this adapter gets the network that served this show.
                setNetwork(ad.getNetwork());
                // Only the showed event counts a show, not a click or a close.
                addShowCount();
                if (getListener() != null) {
                    getListener().onInterstitialAdShowed(MiscInterstitialAdapter.this);
                }
            }

            @Override
            public void onInterstitialAdClick(InterstitialAd ad) {
                setNetwork(ad.getNetwork());
                if (getListener() != null) {
                    getListener().onInterstitialAdClick(MiscInterstitialAdapter.this);
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd ad) {
                setNetwork(ad.getNetwork());
                if (getListener() != null) {
                    getListener().onInterstitialAdClosed(MiscInterstitialAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isAdReady() {
        return MediationMiscSdk.hasInterstitialAd("");
    }

    @Override
    public void showAd(Activity activity, String placementId) {
        setPlacementId(placementId);
        MediationMiscSdk.showInterstitialAd(activity, placementId);
    }
}

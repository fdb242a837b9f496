package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.mediation.InterstitialAd;
import com.appsflyer.ad.ETfZEny_bgbox_2;
import com.appsflyer.ad.kHzYgMh_bgbox_2;
import strings.StringDecoder;

public class InterstitialAdapter extends InterstitialAd {
    public InterstitialAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));
        ETfZEny_bgbox_2.yZfMTCl_bgbox().MYqXqL7_bgbox(new kHzYgMh_bgbox_2() {
            @Override
            public void onAdLoaded(String result) {

            }

            @Override
            public void ETfZEny_bgbox(String result) {

            }

            @Override
            public void cQGSYJI_bgbox(String result) {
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
        return ETfZEny_bgbox_2.yZfMTCl_bgbox().hasInterstitialAd("");
    }

    @Override
    public void showAd(Activity activity, String placementId) {
        setPlacementId(placementId);
        ETfZEny_bgbox_2.yZfMTCl_bgbox().showInterstitialAd(activity, placementId);
    }
}

package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.mediation.RewardedAd;
import com.appsflyer.ad.TkRVtSG_bgbox_2;
import com.appsflyer.ad.kHzYgMh_bgbox_2;
import strings.StringDecoder;

public class RewardedVideoAdapter extends RewardedAd {

    public RewardedVideoAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));
        TkRVtSG_bgbox_2.Ypf10VZ_bgbox().bBk2rIR_bgbox(new kHzYgMh_bgbox_2() {
            @Override
            public void onAdLoaded(String result) {

            }

            @Override
            public void ETfZEny_bgbox(String result) {

            }

            @Override
            public void cQGSYJI_bgbox(String result) {
                addShowCount();
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdShowed(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onAdClicked(String result) {
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdClick(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onAdRewarded(String result) {
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdCompleted(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onAdClosed(String result) {
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdClosed(RewardedVideoAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isVideoReady() {
        return TkRVtSG_bgbox_2.Ypf10VZ_bgbox().hasRewardedVideo("");
    }

    @Override
    public void showVideoAd(Activity activity, String placementId) {
        setPlacementId(placementId);
        TkRVtSG_bgbox_2.Ypf10VZ_bgbox().showRewardedVideo(activity, placementId);
    }
}

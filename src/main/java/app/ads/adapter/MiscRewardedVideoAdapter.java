/*
 * Presents a static mediation SDK's rewarded videos as one RewardedAd. The constructor installs a
 * RewardedAdListener on the SDK, and that listener forwards show, completion, click and close
 * events to this adapter's reward listener with the adapter as the ad. Each event first copies the
 * network of the ad the SDK reported, so this adapter's network matches the network behind the
 * latest event. isVideoReady and showVideoAd pass straight through to the SDK after the placement
 * is recorded.
 */
package app.ads.adapter;

import ads.mediation.RewardedAd;
import ads.mediation.RewardedAdListener;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import strings.StringDecoder;

public class MiscRewardedVideoAdapter extends RewardedAd {

    public MiscRewardedVideoAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));
        MediationMiscSdk.setMiscVideoAdListener(new RewardedAdListener() {

            @Override
            public void onRewardedAdShowed(RewardedAd ad) {
                // The network is updated before forwarding, so the listener reads the serving
                // network from this adapter.
                setNetwork(ad.getNetwork());
                // Shows are counted only here, once per showed event, and not on completion or
                // close.
                addShowCount();
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdShowed(MiscRewardedVideoAdapter.this);
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedAd ad) {
                // Completion is forwarded as its own event, apart from close, so listeners can
                // respond to a finished video separately from the ad being dismissed.
                setNetwork(ad.getNetwork());
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdCompleted(MiscRewardedVideoAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClick(RewardedAd ad) {
                setNetwork(ad.getNetwork());
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdClick(MiscRewardedVideoAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedAd ad) {
                setNetwork(ad.getNetwork());
                if (getRewardListener() != null) {
                    getRewardListener().onRewardedAdClosed(MiscRewardedVideoAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isVideoReady() {
        return MediationMiscSdk.hasRewardedVideoAd("");
    }

    @Override
    public void showVideoAd(Activity activity, String placementId) {
        setPlacementId(placementId);
        MediationMiscSdk.showRewardedVideoAd(activity, placementId);
    }
}

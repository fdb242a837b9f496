/*
 * Adapts a singleton rewarded-video manager to the mediation RewardedAd base class. The
 * constructor registers one AdListener on the manager and maps its events onto the reward
 * listener: opened becomes showed (and counts a show), clicked becomes click, rewarded becomes
 * completed, and closed becomes closed. Load and failure events are ignored. The network is set
 * once at construction and is not changed by events. showVideoAd records the placement and
 * registers the same listener again before the manager shows the video.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.mediation.RewardedAd;
import com.appsflyer.ad.AdListener;
import com.appsflyer.ad.RewardedAdManager;
import strings.StringDecoder;

public class RewardedVideoAdapter extends RewardedAd {
    /**
     * Held so showVideoAd can give the manager this same callback object again.
     */
    private AdListener adListener;

    public RewardedVideoAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(StringDecoder.decode(new byte[]{}, ""));
        RewardedAdManager.getInstance().setListener(adListener = new AdListener() {
            @Override
            public void onAdLoaded(String result) {

            }

            @Override
            public void onAdFailed(String result) {

            }

            @Override
            public void onAdOpened(String result) {
                // The count is raised before the listener is told, so listener code sees this show
                // already counted.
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
                // The manager's reward event is what reaches listeners as completion.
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
        return RewardedAdManager.getInstance().hasRewardedVideo("");
    }

    @Override
    public void showVideoAd(Activity activity, String placementId) {
        setPlacementId(placementId);
        // Registering again just before the show means this video's events come back to this
        // adapter even if another listener was set on the shared singleton after construction.
        RewardedAdManager.getInstance().setListener(adListener);
        RewardedAdManager.getInstance().showRewardedVideo(activity, placementId);
    }
}

/*
 * Callbacks for a rewarded ad being shown, completed, closed or clicked, each passed the ad.
 */
package ads.mediation;

public interface RewardedAdListener {

    void onRewardedAdShowed(RewardedAd rewardedAd);

    void onRewardedAdCompleted(RewardedAd rewardedAd);

    void onRewardedAdClosed(RewardedAd rewardedAd);

    void onRewardedAdClick(RewardedAd rewardedAd);
}

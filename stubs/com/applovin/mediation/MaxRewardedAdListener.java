// Stand-in for the AppLovin MAX rewarded listener com.applovin.mediation.MaxRewardedAdListener (MAX 11 shape).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}

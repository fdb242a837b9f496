/*
 * Rewarded video ad base that mirrors InterstitialAd, with its own static storage key prefix field
 * and a reward listener. Subclasses supply isVideoReady and showVideoAd. canShowAd needs a ready
 * video and no loop or day limit reached.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;

public abstract class RewardedAd extends BaseAd {
    private static String storageKeyPrefix = ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "");

    private RewardedAdListener rewardListener;

    @Override
    String getStorageKey() {
        return storageKeyPrefix + sdk;
    }

    public abstract boolean isVideoReady();

    public RewardedAd(Context context, String sdk) {
        super(context, sdk);
        setAdType(ObfuscatedStrings.StringDecoder.decode(new byte[] {}, ""));
    }

    // abstract method
    public abstract void showVideoAd(Activity activity, String placementId);

    public void setRewardListener(RewardedAdListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Returns the same field as getRewardListener.
     */
    public RewardedAdListener getRewardCallback() {
        return this.rewardListener;
    }

    public RewardedAdListener getRewardListener() {
        return rewardListener;
    }

    public boolean canShowAd() {
        return isVideoReady() && (!isLimited());
    }
}

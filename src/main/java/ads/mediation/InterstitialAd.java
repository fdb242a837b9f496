/*
 * Interstitial ad base that adds a ready check and a listener to the show-count limits inherited
 * from BaseAd. Subclasses implement showAd and isAdReady, and canShowAd allows a show only when
 * the ad is ready and neither the loop nor the day limit is reached.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;

public abstract class InterstitialAd extends BaseAd {
    private static String storageKeyPrefix = ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "");

    private InterstitialAdListener listener;

    // abstract method
    public abstract void showAd(Activity activity, String placementId);

    public abstract boolean isAdReady();

    public InterstitialAd(Context context, String sdk) {
        super(context, sdk);
        setAdType(ObfuscatedStrings.StringDecoder.decode(new byte[] {}, ""));
    }

    @Override
    String getStorageKey() {
        return storageKeyPrefix + sdk;
    }

    public InterstitialAdListener getListener() {
        return listener;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean canShowAd() {
        return isAdReady() && (!isLimited());
    }
}

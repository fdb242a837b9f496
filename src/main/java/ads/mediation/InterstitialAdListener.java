/*
 * Callbacks for an interstitial being shown, closed or clicked, each given the ad instance.
 */
package ads.mediation;

public interface InterstitialAdListener {

    void onInterstitialAdShowed(InterstitialAd interstitialAd);

    void onInterstitialAdClosed(InterstitialAd interstitialAd);

    void onInterstitialAdClick(InterstitialAd interstitialAd);
}

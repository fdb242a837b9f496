/*
 * Callback contract for ad lifecycle events, each identified by an ad id string.
 */
package ads.core;

public interface AdEventListener {

    void onAdFailed(String id);

    void onAdShown(String id);

    void onAdClicked(String id);

    void onAdClosed(String id);

    void onAdLoaded(String id);

    void onAdRewarded(String id);
}

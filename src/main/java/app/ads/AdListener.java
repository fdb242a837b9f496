/*
 * Five callbacks for an ad's lifecycle, each identified only by the ad's id string.
 */
package app.ads;

/**
 * Icon ad events, each with the ad id.
 */
public interface AdListener {
    void onAdShown(String id);

    void onAdClosed(String id);

    void onAdFailed(String id);

    void onAdClicked(String id);

    void onAdLoaded(String id);
}

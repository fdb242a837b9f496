/*
 * The three load outcomes. Ad passes the HTTP status as type to onAdFailed.
 */
package ads.core;

public interface AdListener {

    void onAdLoaded(AdObject ad, AdInfo adInfo);

    void onAdFailed(AdObject ad, int type, String err);

    void onAdError(AdObject ad, Throwable t, AdInfo adInfo);
}

/*
 * An AdEventListener that only writes each callback to the error log under TAG and keeps no state.
 * Every boolean callback returns true without looking at its argument, so a caller that reads the
 * result sees every report acknowledged and every shown or blocked query answered yes, whatever
 * the placement. Some messages append the argument and others drop it. isBannerBlocked alone
 * writes no log line.
 */
package ads;

import android.util.Log;

import com.appsflyer.OrderRecord;
import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.PayloadItem;

import strings.StringDecoder;

import java.util.List;

public class LoggingAdListener implements AdEventListener {

    /**
     * Decoded once at class load and shared by all callbacks.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void reportSessionStart() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void reportInterstitialLoad(String interstitialName) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean reportConsent(boolean state) {
        // The state is appended to the message, and true is returned whether state is true or
        // false.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + state);
        return true;
    }

    @Override
    public boolean isInterstitialShown(String interstitial) {
        // A null name appends the text null rather than throwing, because string concatenation
        // converts it.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + interstitial);
        return true;
    }

    @Override
    public void reportRewardStart(String rewardedVideo) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + rewardedVideo);
    }

    @Override
    public void onRewardedVideoAdClosed(String rewardedVideo) {
        // The closed video's name is logged, as in the start and error callbacks around it.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + rewardedVideo);
    }

    @Override
    public void reportVideoError(String video) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + video);
    }

    @Override
    public void reportRewardGranted(String placementId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + placementId);
    }

    @Override
    public void onInterstitialAdClicked(String interstitial) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + interstitial);
    }

    @Override
    public void reportBannerClick(String banner) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + banner);
    }

    @Override
    public void reportInterstitialClose(String interstitial) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + interstitial);
    }

    @Override
    public void reportNativeLoad(String nativeAd) {
        // The nativeAd argument is not logged here, unlike the click, close and reward callbacks
        // above.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void reportBannerLoad(String banner) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void reportVideoStart(String video) {
        // The video name is dropped from this message, though reportVideoError logs it.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean reportAdSessions(List<PayloadItem> ads) {
        // The list is neither read nor iterated, so an empty, long or null list gives the same log
        // line and result.
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean reportSdkEvents(List<OrderRecord> events) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean reportAdImpressions(List<PayloadItem> events) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * Error records are handled like the other report lists: logged without their contents and
     * acknowledged with true.
     */
    @Override
    public boolean reportAdErrors(List<ExpiringOrderRecord> errors) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * From here on each query ignores placementTag and answers true, so every tag, including null,
     * reads as blocked to any caller that acts on the result.
     */
    @Override
    public boolean isPlacementBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isInterstitialBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isAdUnitBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * Same answer as the interstitial and reward queries; nothing here distinguishes one ad format
     * from another.
     */
    @Override
    public boolean isVideoBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isAppOpenBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isCrossPromoBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isOfferwallBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isNativeBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * The tag is not used, so repeated calls with the same or different tags always give the same
     * result.
     */
    @Override
    public boolean isRewardBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isOfferBlocked(String placementTag) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * Returns true like the other queries but skips the log call, so banner checks leave no trace
     * in the log.
     */
    @Override
    public boolean isBannerBlocked(String placementTag) {
        return true;
    }
}

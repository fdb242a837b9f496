/*
 * Routes ad listener calls from one shared bridge object to a replaceable delegate and keeps the
 * arguments the delegate turns down. Each boolean report or block check that gets false from the
 * delegate stores its argument in the PendingState holder and still returns false to its caller. A
 * stored argument replaces any earlier one in the same slot. The SDK-facing on... methods feed
 * into these same listener methods. When start() runs with the lifecycle manager enabled, it
 * announces the session, passes consent and the session id, then re-sends each stored value
 * through its original method, so a delegate set with setDelegate before start() receives them.
 */
package ads;

import android.text.TextUtils;
import android.util.Log;

import app.dialog.TrackingFacade;
import strings.StringDecoder;
import app.tracking.AnalyticsSdk;

import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.OrderRecord;
import com.appsflyer.PayloadItem;

import java.util.List;

public class AdsBridge
        implements AdEventListener {

    /**
     * Created eagerly when the class loads, so getInstance() never returns null, and start() works
     * on this same object.
     */
    private static AdsBridge instance = new AdsBridge();

    /**
     * Log tag built by StringDecoder from an empty byte array; used only by the Log.v calls in
     * start().
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * One holder per bridge, so each slot keeps only the latest rejected argument of its method.
     */
    private final PendingState pending = new PendingState();

    /**
     * Receives every listener call; setDelegate only swaps it, and only start() re-sends stored
     * values.
     */
    private AdEventListener delegate;

    private AdsBridge() {
        // Default target until setDelegate is called, so calls made before then are not sent to a
        // null delegate.
        this.delegate = new LoggingAdListener();
    }

    public static AdsBridge getInstance() {
        return instance;
    }

    /**
     * Callers must pass a non-null listener, since every method here calls delegate without
     * checking it.
     */
    public void setDelegate(AdEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void reportSessionStart() {
        delegate.reportSessionStart();
    }

    @Override
    public void reportInterstitialLoad(String source) {
        delegate.reportInterstitialLoad(source);
    }

    @Override
    public boolean reportConsent(boolean consent) {
        // Stored whatever the delegate answers, before forwarding.
        pending.consentGiven = consent;
        return delegate.reportConsent(consent);
    }

    @Override
    public boolean isInterstitialShown(String id) {
        // Kept regardless of the delegate's answer; start() calls this with the session id when
        // that id is non-empty.
        pending.userId = id;
        return delegate.isInterstitialShown(id);
    }

    @Override
    public void reportRewardStart(String ad) {
        delegate.reportRewardStart(ad);
    }

    @Override
    public void onRewardedVideoAdClosed(String error) {
        delegate.onRewardedVideoAdClosed(error);
    }

    @Override
    public void reportRewardGranted(String unitId) {
        delegate.reportRewardGranted(unitId);
    }

    @Override
    public void reportVideoError(String unitId) {
        delegate.reportVideoError(unitId);
    }

    @Override
    public void onInterstitialAdClicked(String unitId) {
        delegate.onInterstitialAdClicked(unitId);
    }

    @Override
    public void reportBannerClick(String unitId) {
        delegate.reportBannerClick(unitId);
    }

    @Override
    public void reportInterstitialClose(String unitId) {
        delegate.reportInterstitialClose(unitId);
    }

    @Override
    public void reportNativeLoad(String unitName) {
        delegate.reportNativeLoad(unitName);
    }

    @Override
    public void reportBannerLoad(String adView) {
        delegate.reportBannerLoad(adView);
    }

    @Override
    public void reportVideoStart(String id) {
        delegate.reportVideoStart(id);
    }

    /**
     * Pattern shared by the checks below: a false answer parks the argument in PendingState for
     * start() to re-send, replacing whatever was parked before; a true answer leaves the slot as
     * it was.
     */
    @Override
    public boolean reportAdSessions(List<PayloadItem> messages) {
        if (!delegate.reportAdSessions(messages)) {
            // The list reference is kept as is, so later changes the caller makes to that list are
            // seen at replay.
            this.pending.conversionQueue = messages;
            return false;
        }
        return true;
    }

    @Override
    public boolean reportSdkEvents(List<OrderRecord> messages) {
        if (!delegate.reportSdkEvents(messages)) {
            this.pending.eventQueue = messages;
            return false;
        }
        return true;
    }

    @Override
    public boolean reportAdImpressions(List<PayloadItem> messages) {
        if (!delegate.reportAdImpressions(messages)) {
            this.pending.retargetQueue = messages;
            return false;
        }
        return true;
    }

    @Override
    public boolean reportAdErrors(List<ExpiringOrderRecord> messages) {
        if (!delegate.reportAdErrors(messages)) {
            this.pending.adQueue = messages;
            return false;
        }
        return true;
    }

    @Override
    public boolean isPlacementBlocked(String key) {
        if (!delegate.isPlacementBlocked(key)) {
            this.pending.tokenQueue = key;
            return false;
        }
        return true;
    }

    /**
     * Unlike the checks with a slot, a false answer here stores nothing, so start() has nothing to
     * replay for this method.
     */
    @Override
    public boolean isInterstitialBlocked(String unitId) {
        if (!delegate.isInterstitialBlocked(unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isAdUnitBlocked(String unitId) {
        if (!delegate.isAdUnitBlocked(unitId)) {
            this.pending.referrerQueue = unitId;
            return false;
        }
        return true;
    }

    @Override
    public boolean isVideoBlocked(String key) {
        if (!delegate.isVideoBlocked(key)) {
            this.pending.appIdQueue = key;
            return false;
        }
        return true;
    }

    @Override
    public boolean isAppOpenBlocked(String key) {
        if (!delegate.isAppOpenBlocked(key)) {
            this.pending.installUrlQueue = key;
            return false;
        }
        return true;
    }

    @Override
    public boolean isCrossPromoBlocked(String key) {
        if (!delegate.isCrossPromoBlocked(key)) {
            this.pending.customerIdQueue = key;
            return false;
        }
        return true;
    }

    /**
     * Nothing stored on false, the same as isInterstitialBlocked.
     */
    @Override
    public boolean isOfferwallBlocked(String unitId) {
        if (!delegate.isOfferwallBlocked(unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isBannerBlocked(String unitId) {
        if (!delegate.isBannerBlocked(unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isNativeBlocked(String unitId) {
        if (!delegate.isNativeBlocked(unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isRewardBlocked(String unitId) {
        if (!delegate.isRewardBlocked(unitId)) {
            return false;
        }
        return true;
    }

    /**
     * Last check with a pending slot; start() replays it after all the others.
     */
    @Override
    public boolean isOfferBlocked(String key) {
        if (!delegate.isOfferBlocked(key)) {
            this.pending.deeplinkQueue = key;
            return false;
        }
        return true;
    }

    // Ad SDK events from AdsBootstrap, each sent to the game as the listener event that carries it.
    public void onRewardedVideoAdShown(String placement) {
        reportRewardStart(placement);
    }

    public void onRewardedVideoAdClicked(String placement) {
        reportVideoError(placement);
    }

    public void onRewardedVideoAdRewarded(String placement) {
        reportRewardGranted(placement);
    }

    public void onInterstitialAdShown(String placement) {
        reportBannerClick(placement);
    }

    public void onInterstitialAdClosed(String placement) {
        reportInterstitialClose(placement);
    }

    public void onBannerAdShown(String placement) {
        reportBannerLoad(placement);
    }

    public void onBannerAdClicked(String placement) {
        reportNativeLoad(placement);
    }

    public void onBannerAdClosed(String placement) {
        reportVideoStart(placement);
    }

    /**
     * Goes through isAppOpenBlocked, so a rejected status lands in installUrlQueue for replay; the
     * boolean result is dropped.
     */
    public void onSelteRaStatus(String status) {
        isAppOpenBlocked(status);
    }

    /**
     * A rejected string is kept in customerIdQueue via isCrossPromoBlocked.
     */
    public void onAdSpaceEvent(String json) {
        isCrossPromoBlocked(json);
    }

    /**
     * isOfferwallBlocked keeps nothing, so start() does not re-send a rejected value from here.
     */
    public void onAdRevenue(String json) {
        isOfferwallBlocked(json);
    }

    /**
     * Same as onAdRevenue: isBannerBlocked stores nothing on false.
     */
    public void onIconAdEvent(String json) {
        isBannerBlocked(json);
    }

    /**
     * isNativeBlocked stores nothing on false, so nothing from here is replayed.
     */
    public void onAdStateOpened(String json) {
        isNativeBlocked(json);
    }

    /**
     * isRewardBlocked stores nothing on false, so nothing from here is replayed.
     */
    public void onAdStateCompleted(String json) {
        isRewardBlocked(json);
    }

    // Replays every value the delegate rejected earlier once the SDK is ready.
    public void start() {
        // With the lifecycle flag off, none of the setup or replay below runs; only the else
        // branch reports.
        if (AdsLifecycleManager.getInstance().enabled) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Runs before the tracking state is read below.
            TrackingFacade.getInstance().refreshConfig();

            // getInstance() is this same object, so the call reaches the current delegate.
            getInstance().reportSessionStart();

            // canTrack chooses which of two decoded strings is logged, and the same value is then
            // sent as consent.
            boolean canTrack = TrackingFacade.getInstance().isInitialized();
            AnalyticsSdk.logStringEvent(StringDecoder.decode(new byte[]{}, ""),
                    canTrack ? StringDecoder.decode(new byte[]{}, "")
                            : StringDecoder.decode(new byte[]{}, ""), true);

            reportConsent(canTrack);

            // A null or empty session id is skipped, since TextUtils.isEmpty covers both cases.
            if (!TextUtils.isEmpty(TrackingFacade.getInstance().getSessionId())) {
                isInterstitialShown(TrackingFacade.getInstance().getSessionId());
            }

            // Replay order is fixed: the four lists, then the six string slots. Each replay calls
            // the original method, so a second rejection stores the value again and it waits for
            // the next start().
            if (this.pending.conversionQueue != null) {
                reportAdSessions(this.pending.conversionQueue);
            }

            if (this.pending.eventQueue != null) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                reportSdkEvents(this.pending.eventQueue);
            }

            if (this.pending.retargetQueue != null) {
                reportAdImpressions(this.pending.retargetQueue);
            }

            if (this.pending.adQueue != null) {
                reportAdErrors(this.pending.adQueue);
            }

            if (this.pending.tokenQueue != null) {
                isPlacementBlocked(this.pending.tokenQueue);
            }

            if (this.pending.referrerQueue != null) {
                isAdUnitBlocked(this.pending.referrerQueue);
            }

            if (this.pending.appIdQueue != null) {
                isVideoBlocked(this.pending.appIdQueue);
            }

            if (this.pending.installUrlQueue != null) {
                isAppOpenBlocked(this.pending.installUrlQueue);
            }

            if (this.pending.customerIdQueue != null) {
                isCrossPromoBlocked(this.pending.customerIdQueue);
            }

            if (this.pending.deeplinkQueue != null) {
                isOfferBlocked(this.pending.deeplinkQueue);
            }
        } else {
            // Disabled path: only an interstitial-load report goes out, and stored values stay in
            // place for a later start() with the flag on.
            getInstance().reportInterstitialLoad(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    // Values the delegate did not accept yet, kept for a later replay.
    public static class PendingState {
        /**
         * Null means nothing pending; start() checks each slot against null before replaying it.
         */
        List<PayloadItem> conversionQueue = null;
        List<OrderRecord> eventQueue = null;
        List<PayloadItem> retargetQueue = null;
        List<ExpiringOrderRecord> adQueue = null;
        String tokenQueue = null;
        String referrerQueue = null;
        String appIdQueue = null;
        String installUrlQueue = null;
        String customerIdQueue = null;
        String deeplinkQueue = null;
        /**
         * Written on every reportConsent and isInterstitialShown call, whatever the delegate
         * returns; start() sends consent and the session id from TrackingFacade rather than from
         * these fields.
         */
        boolean consentGiven;
        String userId;
    }
}

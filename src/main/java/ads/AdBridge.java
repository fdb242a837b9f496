/*
 * Static entry points that hand ad requests to the AdMediator singleton. Each method logs under
 * TAG and then posts the mediator call as a Runnable to the handler from AppSessionManager, so the
 * display work runs when that handler reaches it rather than on the caller's stack. The
 * interstitial path adds two gates inside the posted task: a sampling check driven by
 * TrackingFacade's sample rate, then a cooldown measured from the mediator's last ad close time.
 * The rewarded-if-ready path checks availability before posting and reports that result to the
 * caller, while the icon methods differ only in which mediator method gets their placement and
 * layout values.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import ads.intent.AppUtils;
import app.dialog.TrackingFacade;
import telrorex.AdMediator;
import strings.StringDecoder;
import com.appsflyer.AppSessionManager;

import java.util.Date;

/**
 * Simplify call ad functions.
 */
public class AdBridge {
    /**
     * Shared log tag for every method in this class, decoded once when the class is initialized.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Returns at once; the banner is shown at position only when the posted task runs, so the
     * caller gets no signal of success or failure.
     */
    public static void showBannerAd(final Activity act, final int position) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance().showBannerAdAt(act, position);

            }
        });
    }

    /**
     * Gives no return value, so the caller cannot tell whether the ad was shown or skipped by
     * either gate.
     */
    public static void showInterstitialAd(final Activity act, final String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // skip when the sampling check misses
                boolean shouldShow= AppUtils.isHitProbability(TrackingFacade.getInstance().getSampleRate());

                // Both gates are evaluated inside the posted task, so they use the sample rate,
                // cooldown and last close time current when the task runs, not when the method was
                // called.
                if(!shouldShow){
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }
                // skip while still inside the cooldown since the last closed ad
                double cooldownMillis=(TrackingFacade.getInstance().getAdCooldownSeconds())*1000.0f;
                // getTime is wall-clock milliseconds, so deltaTime is the time since the mediator
                // last recorded an ad close, in the same unit as cooldownMillis; a 30 second
                // cooldown gives 30000.0, and a close 12000 ms ago gives deltaTime 12000, which is
                // below it, so the ad is skipped.
                long deltaTime=(new Date()).getTime()- AdMediator.getInstance().getLastAdClosedTime();

                // Strict comparison: a delta exactly equal to the cooldown passes, and the ad is
                // shown.
                if(deltaTime<cooldownMillis){
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }

                // Reached only when the sampling check hit and the cooldown has fully elapsed.
                AdMediator.getInstance().showInterstitialAd(act, placement);
            }
        });
    }


    /**
     * Unlike showRewardedVideoIfReady, this posts without checking availability and calls
     * showRewardedVideo rather than the combined rewarded-or-interstitial call.
     */
    public static void showRewardedVideoAd(final Activity act, final String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance().showRewardedVideo(act, placement);

            }
        });
    }

    /**
     * Logs the request with the mediator, then checks availability on the calling thread; true
     * means a rewarded video was reported available at that moment and a show was queued, false
     * means nothing was queued. The show runs later, so availability can change before it happens.
     */
    public static boolean showRewardedVideoIfReady(final Activity act, final String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdMediator.getInstance().logRewardedRequest(placement);
        if(AdMediator.getInstance().hasRewardedVideo(placement)) {
            AppSessionManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The only place in this class that uses the mediator's combined
                    // rewarded-or-interstitial call.
                    AdMediator.getInstance().showRewardedOrInterstitial(act, placement);

                }
            });
            return true;
        }
        return false;
    }


    /**
     * Passes the placement and the four layout values unchanged; their unit and origin are
     * whatever the mediator's icon method expects.
     */
    public static void mediationShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance().mediationShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }


    public static void okSpinShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        // This and the other network-specific icon methods append placementId to the log message,
        // which mediationShowIconAd does not.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance()
                        .okSpinShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }


    /**
     * Same shape as the other icon methods plus withBorder, which is forwarded unchanged to the
     * mediator.
     */
    public static void adFlyShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top,boolean withBorder) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance()
                        .adFlyShowIconAd(act, placementId, width, height, left, top,withBorder);
            }
        });
    }


    /**
     * Forwards to the mediator's cashCatShowIconAd with the same arguments in the same order.
     */
    public static void cashCatShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance()
                        .cashCatShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }


    /**
     * Forwards to the mediator's flatAdsShowIconAd; like the others it gives the caller no result.
     */
    public static void flatAdsShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        AppSessionManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdMediator.getInstance()
                        .flatAdsShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }
}

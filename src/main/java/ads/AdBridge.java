package ads;

import android.app.Activity;
import android.util.Log;

import ads.intent.AppUtils;
import app.dialog.TrackingFacade;
import telrorex.AdMediator;
import strings.StringDecoder;
import com.appsflyer.VcN9rWC_bgbox_2;
import com.appsflyer.ad.bBk2rIR_bgbox_2;

import java.util.Date;

/**
 * Simplify call ad functions.
 */
public class AdBridge {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void showBannerAd(final Activity act, final int position) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox().kHzYgMh_bgbox(act, position);

            }
        });
    }

    public static void showInterstitialAd(final Activity act, final String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // skip when the sampling check misses
                boolean shouldShow= AppUtils.isHitProbability(TrackingFacade.getInstance().getSampleRate());

                if(!shouldShow){
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }
                // skip while still inside the cooldown since the last closed ad
                double resoponseInSeconds=(TrackingFacade.getInstance().getRatio())*1000.0f;
                long deltaTime=(new Date()).getTime()- AdMediator.getInstance().getLastAdClosedTime();

                if(deltaTime<resoponseInSeconds){
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }

                bBk2rIR_bgbox_2.VgQruex_bgbox().showInterstitialAd(act, placement);
            }
        });
    }


    public static void showRewardedVideoAd(final Activity act, final String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox().showRewardedVideo(act, placement);

            }
        });
    }

    public static boolean showRewardedVideoIfReady(final Activity act, final String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        bBk2rIR_bgbox_2.VgQruex_bgbox().YUVNY0t_bgbox(placement);
        if(bBk2rIR_bgbox_2.VgQruex_bgbox().hasRewardedVideo(placement)) {
            VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    bBk2rIR_bgbox_2.VgQruex_bgbox().kHzYgMh_bgbox(act, placement);

                }
            });
            return true;
        }
        return false;
    }


    public static void mediationShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox().mediationShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }


    public static void okSpinShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox()
                        .okSpinShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }


    public static void adFlyShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top,boolean withBorder) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox()
                        .adFlyShowIconAd(act, placementId, width, height, left, top,withBorder);
            }
        });
    }


    public static void cashCatShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox()
                        .cashCatShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }


    public static void flatAdsShowIconAd(final Activity act, final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "")+placementId);
        VcN9rWC_bgbox_2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                bBk2rIR_bgbox_2.VgQruex_bgbox()
                        .flatAdsShowIconAd(act, placementId, width, height, left, top);
            }
        });
    }
}

/*
 * Keeps a single AppLovin MAX banner, created through BannerAdManager, and places its view along
 * the bottom of a screen. The caller sets an ad unit id, then calls init to store the activity and
 * container and start the first load, and then calls show to attach the view and start auto
 * refresh. Load events go to the registered AdListener, each with an empty string. A failed load
 * sets a flag that makes the next show call reload instead of attaching. updateAdUnitId posts a
 * reload to SdkContextProvider's handler.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads.bgbox.BannerAdManager;

public class BannerAdController {
    /**
     * Log tag used by every message in this class.
     */
    private static String TAG = kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, "");
    private Activity activity = null;
    private ViewGroup container = null;
    private Activity currentActivity = null;
    private AdListener listener = null;
    private String adUnitId = "";
    /**
     * Static, so at most one banner view exists; reload recycles it and sets it to null before a
     * new one is built.
     */
    private static BannerAdManager adView;
    private int width, height;
    /**
     * Set by onAdLoadFailed and cleared on each loadAd that passes its guards; show checks it
     * before attaching anything.
     */
    private boolean loadFailed = false;

    private static final BannerAdController INSTANCE = new BannerAdController();
    private BannerAdController() {}
    public static BannerAdController getInstance(){
        return INSTANCE;
    }

    /**
     * setAdUnitId must come first, because loadAd returns without loading while the id is empty.
     */
    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.currentActivity = activity;
        this.container = container;

        loadAd();

        // Width and height are set after loadAd, but only show reads them. For example, a 1080 px
        // wide screen gives a height of 1080 / 6.4 = 168.75, cut to 168.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = (int)(width / 6.4f);
    }

    private void loadAd(){
        // Each guard logs an error and leaves adView untouched, so nothing is shown until a later
        // reload passes them all.
        if(TextUtils.isEmpty(adUnitId)){
            Log.e(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return;
        }
        // Also turns away one further specific id value.
        if(TextUtils.equals(adUnitId, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""))){
            Log.e(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return;
        }
        if(activity==null || activity.isFinishing()) {
            Log.e(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return;
        }

        // The flag is cleared even when an existing banner is kept, so a stale failure stops
        // triggering reloads.
        loadFailed = false;
        if(adView != null)
            return;
        adView = new BannerAdManager(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null)
                    listener.onAdLoaded("");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null)
                    listener.onAdOpened("");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null)
                    listener.onAdClosed("");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Makes the next show call recycle this banner and load a new one instead of
                // attaching it.
                loadFailed = true;
                Log.e(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null)
                    listener.onAdFailed("");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null)
                    listener.onAdClicked("");
            }
        });

        adView.loadAd();
    }
    /**
     * True once init has stored an activity.
     */
    private boolean isAvailable() {
        return activity != null;
    }

    public void show(Activity activity, int bottomMargin) {
        // After a failed load, this call only starts a new load and shows nothing; a later call
        // attaches the new banner.
        if(loadFailed){
            reload();
            return;
        }

        if(activity==null || activity.isFinishing())
            return;
        if(adView==null || !isAvailable())
            return;
        // Already attached: it stays put if it is in the same activity; otherwise it is taken off
        // its old parent so addView will accept it.
        if (adView.getView().getParent() != null) {
            if (this.currentActivity.hashCode() == activity.hashCode()) {
                return;
            }
            View view = adView.getView();
            ViewGroup p = (ViewGroup) adView.getView().getParent();
            p.removeView(view);
        }
        if (container != null) {
            // The layout params match the container's type so the banner sits at the bottom at the
            // size set in init.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                container.addView(adView.getView(), layoutParameters);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(width, height);
                layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(adView.getView(), layoutParameters);
            } else {
                FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(width, height);
                layoutParameters.bottomMargin = 0;
                layoutParameters.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // attached to the activity given at init, not the one passed in here
                this.activity.addContentView( adView.getView(), layoutParameters);
            }
        } else {
            FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(width, height);
            layoutParameters.bottomMargin = 0;
            layoutParameters.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView( adView.getView(), layoutParameters);
        }

        // Records where the view now lives, for the same-activity check above.
        this.currentActivity = activity;

        adView.startAutoRefresh();
    }


    /**
     * Drops the shared banner and builds a fresh one with the current adUnitId, but only after
     * init.
     */
    public void reload(){
        if(adView!=null) {
            adView.recycle();
            adView = null;
        }
        if(isAvailable())
            loadAd();
    }

    public BannerAdController setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * Only stores the id; unlike updateAdUnitId it does not start a load.
     */
    public BannerAdController setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
        return this;
    }

    public BannerAdController updateAdUnitId(String adUnitId){
        // Empty or unchanged ids are logged and ignored, so no reload runs.
        if(TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return this;
        }

        if(TextUtils.equals(adUnitId, this.adUnitId)) {
            Log.v(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return this;
        }

        this.adUnitId = adUnitId;

        Log.v(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));

        // The reload runs later on the handler's thread, not inside this call.
        SdkContextProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
        return this;
    }
}

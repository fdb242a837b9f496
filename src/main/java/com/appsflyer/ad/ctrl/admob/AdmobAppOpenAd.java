/*
 * Shows a Google Mobile Ads app-open ad each time the process comes to the foreground. The
 * constructor registers for activity callbacks, which track the activity to show on, and for the
 * process lifecycle, whose ON_START calls showAdIfAvailable. fetchAd loads and stores one ad.
 * showAdIfAvailable shows that ad and sets a callback that clears it and fetches the next one once
 * it is dismissed or fails to show. When no ad is ready, showAdIfAvailable only starts a fetch, so
 * a foreground event that comes before any load has finished shows nothing. recycle clears the id
 * and undoes both registrations.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.tracking.AnalyticsSdk;

public class AdmobAppOpenAd implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static String TAG = kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, "");
    private String AD_UNIT_ID = "";
    /**
     * Holds at most one loaded ad; it is set to null after the ad is dismissed or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application myApplication;
    private Activity currentActivity;
    /**
     * Static, so the shown state is shared by all instances and blocks a second show while an ad
     * is on screen.
     */
    private static boolean isShowingAd = false;

    public AdmobAppOpenAd(Application application, String adUnitId) {
        this.AD_UNIT_ID = adUnitId;
        this.myApplication = application;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Changes only the id used by the next fetchAd; an ad that is already loaded stays in place.
     */
    public void updateUnitId(String adUnitId){
        if(TextUtils.isEmpty(adUnitId)) {
            Log.v(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return;
        }

        if(TextUtils.equals(adUnitId, this.AD_UNIT_ID)) {
            Log.v(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
            return;
        }

        this.AD_UNIT_ID = adUnitId;

        Log.v(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
    }
    /**
     * Clearing the id makes fetchAd return early from now on. Any exception from removeObserver is
     * ignored, so recycle always returns normally.
     */
    public void recycle(){
        this.AD_UNIT_ID = "";
        if (myApplication != null) {
            myApplication.unregisterActivityLifecycleCallbacks(this);
            try{
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
            }catch(Exception e){

            }

        }
    }
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Needs both a loaded ad and a live activity; with no activity, fetchAd will load again even
     * when an ad is held.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && currentActivity!=null;
    }

    public void fetchAd() {

        if (myApplication == null)
            return;

        // Loading is skipped for an empty id and for one further specific id value.
        if (TextUtils.isEmpty(AD_UNIT_ID) || TextUtils.equals(AD_UNIT_ID, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, "")))
            return;

        if (isAdAvailable())
            return;

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    // The ad stays null on failure, so the next showAdIfAvailable call starts
                    // another fetch.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        // The load completes later through loadCallback; until onAdLoaded runs, appOpenAd stays
        // null.
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAdIfAvailable() {

        try {

            // An ad is shown only when none is on screen and both an ad and an activity are
            // present; otherwise a fetch starts.
            if (!isShowingAd && isAdAvailable()) {
                Log.d(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.v(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
                                // The shown ad is used up, so it is cleared and the next one is
                                // fetched right away.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // isShowingAd was never set for this ad, so only the ad is cleared
                                // before fetching again.
                                appOpenAd = null;
                                fetchAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.v(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
                                isShowingAd = true;

                                // Reports the display with impression value 0, empty currency and
                                // precision, and the ad unit id as both unit and placement.
                                logAd(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), AD_UNIT_ID, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), 0, "", "", kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), AD_UNIT_ID);
                            }

                            @Override
                            public void onAdImpression() {
                                Log.v(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
                            }

                            @Override
                            public void onAdClicked() {
                                Log.v(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
                                logAd(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), AD_UNIT_ID, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), 0, "", "", kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), AD_UNIT_ID);

                            }
                        };
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            } else {
                Log.d(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
                fetchAd();
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the target, so the ad shows on the activity most
        // recently brought up.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so destroying a background
        // activity keeps the target.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
    }
    /**
     * Has no lifecycle annotation, so the lifecycle dispatch here never calls it.
     */
    public void onAppForegrounded() {
        Log.d(TAG, kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""));
    }

    /**
     * Passes every argument to AnalyticsSdk.logAd unchanged.
     */
    private void logAd(String method, String event, String adUnitId, String adFormat, String adSource, double impressionValue, String currency, String precision, String network, String placement) {
        AnalyticsSdk.logAd(method, event, adUnitId, adFormat, adSource, impressionValue, currency, precision, network, placement);
    }

}

/*
 * A process-wide singleton that shows a MAX app-open ad whenever the app comes back to the
 * foreground. init registers the instance with ProcessLifecycleOwner, so each ON_START calls
 * onStart and then showAdIfAvailable. That method shows a ready ad, or otherwise calls fetchAd,
 * which creates the MaxAppOpenAd for the current unit id on first use and starts a load. The ad's
 * listener loads again after the ad is hidden or fails to display, and keeps the static
 * isShowingAd flag in step with the screen. Call init and set a unit id first, because showing and
 * fetching do nothing while the Application is null or the id is empty.
 */
package com.appsflyer.ad;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class AppsFlyerAppOpenAd implements LifecycleObserver {

    @SuppressWarnings("FieldCanBeLocal")
    private static String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    /**
     * This is set true in onAdDisplayed and false in onAdHidden, and while it is true
     * showAdIfAvailable will not call showAd.
     */
    private static boolean isShowingAd = false;

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static AppsFlyerAppOpenAd INSTANCE = new AppsFlyerAppOpenAd();

    public static AppsFlyerAppOpenAd getInstance() {
        return INSTANCE;
    }

    /**
     * Created only by fetchAd, together with its listener. updateUnitId sets it back to null so
     * the next fetch builds an ad for the new id.
     */
    private MaxAppOpenAd appOpenAd;
    private String mUnitId = "";
    private Application myApplication;

    private AppsFlyerAppOpenAd() {

    }

    /**
     * Returns this so the unit id can be chained after init. Until this runs, showAdIfAvailable
     * and fetchAd return at once.
     */
    public AppsFlyerAppOpenAd init(Application application) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        myApplication = application;
        return this;
    }

    /**
     * Only stores the id. An ad object built earlier keeps its old id, unlike with updateUnitId.
     */
    public AppsFlyerAppOpenAd setUnitId(String unitId) {
        mUnitId = unitId;
        return this;
    }

    /**
     * An empty id or the current id is logged and ignored. A new id drops the existing ad object
     * but does not load one; the next fetchAd or foreground event does.
     */
    public AppsFlyerAppOpenAd updateUnitId(String unitId) {

        if (TextUtils.isEmpty(unitId)) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(unitId, mUnitId)) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        mUnitId = unitId;
        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        appOpenAd = null;
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        showAdIfAvailable();
    }

    /**
     * Nothing happens until init has run and the MAX SDK reports it is initialized, so an early
     * foreground event shows nothing.
     */
    public void showAdIfAvailable() {
        if (myApplication == null) {
            return;
        }

        if (AppLovinSdk.getInstance(myApplication).isInitialized()) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {

                // While an ad is on screen, this only prepares the next one. fetchAd returns at
                // once if the current ad is still ready.
                fetchAd();
                return;
            }
            if (isAdAvailable()) {
                appOpenAd.showAd();
            } else {
                fetchAd();
            }
        }
    }

    /**
     * True only when an ad object exists and the SDK reports it loaded and ready; a null object
     * counts as not available.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && appOpenAd.isReady();
    }

    private void fetchAd() {

        if (myApplication == null) {
            return;
        }

        // An empty unit id, or one equal to the reserved decoded value, means no ad is configured,
        // so no load is started.
        if (TextUtils.isEmpty(mUnitId) || TextUtils.equals(mUnitId, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        // This avoids discarding or reloading an ad that is already waiting to be shown.
        if (isAdAvailable()) {
            return;
        }

        if (!AppLovinSdk.getInstance(myApplication).isInitialized()) {
            return;
        }

        // The listener is attached once, when the object is created, and is reused for every later
        // load of the same object.
        if (appOpenAd == null){
            appOpenAd = new MaxAppOpenAd(mUnitId, myApplication);
            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.v(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    isShowingAd = true; // 在广告显示时将isShowingAd设为true
                    ads.bgbox.AnalyticsLogger.trackMaxAdRevenue(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad);

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    isShowingAd = false; // 在广告隐藏时将isShowingAd设为false
                    // Loading again right after dismissal means the next foreground event can
                    // usually show an ad at once.
                    fetchAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    ads.bgbox.AnalyticsLogger.trackMaxAdRevenue(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {

                    // A load failure is only logged and is not retried here. The next attempt
                    // comes from a later onStart or a hide or display-failure callback.
                    Log.v(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")+  maxError.getCode() +  ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")+  maxError.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

                    Log.v(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")+  maxError.getCode() +  ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")+  maxError.getMessage());

                    // Ad (app open ad) failed to display, load a new ad
                    fetchAd();
                }
            });
        }


        // Load a new ad.
        appOpenAd.loadAd();
    }


}

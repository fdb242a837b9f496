// Stand-in for Google Mobile Ads' app-open ad (com.google.android.gms.ads.appopen.AppOpenAd): load(..)
// fills on the main looper (or fails with the error set by setLoadError); show(..) shows it once on the
// main looper (showed, impression, dismissed).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LoadAdError loadError;

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        // The request and orientation are ignored, so every load fills or fails the same way,
        // unlike the real SDK, which uses them.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = loadError;
                Log.v("AppOpenAd", adUnitId + " load " + (error == null ? "filled" : error));
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new AppOpenAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Log.v("AppOpenAd", adUnitId + " show" + (shown ? " again: refused" : ""));
                if (callback == null) return;
                if (shown) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(-1, "ad already shown"));
                    return;
                }
                shown = true;
                // Dismissal follows at once in the same task, where the real ad stays on screen
                // until the user closes it.
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Test/run hook: loads fail with this error while it is set (null: loads fill again). */
    public static void setLoadError(LoadAdError error) {
        loadError = error;
    }
}

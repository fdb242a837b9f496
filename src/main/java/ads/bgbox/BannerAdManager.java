/*
 * Wraps a single banner ad view that is created in the constructor, so a host activity can place
 * it, load it and control its auto refresh. The view's ad and revenue callbacks are forwarded to
 * optional client listeners, and display, click and revenue events are also reported to the
 * analytics logger. After each load, the view's attachment state decides whether refresh is
 * stopped or restarted. recycle() and addToLayout() let the same view be moved from one container
 * to another.
 */
package ads.bgbox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import strings.StringDecoder;

public class BannerAdManager {

    /**
     * Assigned once in the constructor; every public method acts on this one view.
     */
    private MaxAdView adView = null;
    /**
     * Optional forwarding targets; each wrapped callback checks for null, so either may be left
     * unset or cleared by passing null.
     */
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Records whether auto refresh was last started or stopped through this class, starting as
     * true; onAdLoaded reads it to decide whether refresh has to be restarted.
     */
    private boolean autoRefreshEnabled = true;

    public BannerAdManager(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                if (listener != null) listener.onAdExpanded(ad);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (listener != null) listener.onAdCollapsed(ad);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // A loaded ad on a view with no parent is detached, so refresh is stopped; once
                // the view is attached again, the next load finds the flag false and restarts
                // refresh. Example: recycle() removes the view and sets the flag false, then
                // addToLayout and loadAd follow, and this branch calls startAutoRefresh.
                if (!isVisible()) {
                    stopAutoRefresh();
                } else if (!autoRefreshEnabled) {
                    // we must restart to restore auto refresh
                    startAutoRefresh();
                }
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) listener.onAdDisplayed(ad);
                // Displays are reported to the analytics logger after the client listener runs,
                // together with two decoded strings and the ad.
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) listener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(ad);
                // Clicks are reported to the logger in the same way as displays.
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (listener != null) listener.onAdDisplayFailed(ad, maxError);
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue events go to the client listener first and then to the analytics logger.
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AnalyticsLogger.trackMaxAdRevenue(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Width and height go straight into FrameLayout.LayoutParams, so either pixel sizes or
     * constants such as MATCH_PARENT are accepted.
     */
    public void addToLayout(FrameLayout adContainer, int width, int height) {
        adContainer.addView(this.adView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Treats the view as visible whenever it has any parent, without checking whether it is on
     * screen; an exception thrown during the check counts as not visible.
     */
    private boolean isVisible() {
        try {
            return this.adView != null && this.adView.getParent() != null;
        } catch (Exception e) {
        }
        return false;
    }

    public void loadAd() {
        if (this.adView != null) {
            this.adView.loadAd();
        }
    }

    /**
     * The flag changes only when the view exists, so it mirrors the last refresh call actually
     * made on the view.
     */
    public void stopAutoRefresh() {
        if (this.adView != null) {
            this.adView.stopAutoRefresh();
            this.autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (this.adView != null) {
            this.adView.startAutoRefresh();
            this.autoRefreshEnabled = true;
        }
    }

    public void clean() {
    }

    public ViewParent getParent() {
        return this.adView.getParent();
    }

    public View getView() {
        return this.adView;
    }

    /**
     * Refresh is stopped before detaching so that the flag reads false, which lets the next load
     * after re-attaching restart refresh. Removing the view from its old parent allows addToLayout
     * to add it to a new container, and any failure while detaching is ignored.
     */
    public void recycle() {
        stopAutoRefresh();
        try {
            // removeView from old layout if any
            if (this.adView != null && this.adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) this.adView.getParent();
                parent.removeView(this.adView);
            }
        } catch (Exception e) {
            // Nothing to do
        }

    }

}

/*
 * Places a clickable icon ad over an activity inside a full-screen transparent FrameLayout added
 * to its content view. On a click it acts on the ad's type: it opens a URI, opens an app with a
 * URL fallback, or attaches a full-screen reward overlay taken from IconAdManager. The fields
 * activity, container, iconView and rewardAd hold the shared view state. adInfo and showCounter
 * are never assigned in this class. Shown, clicked, loaded and closed events go to the
 * IconAdManager singleton. hideIconAd clears every view reference, so the next showIconAd builds
 * everything again.
 */
package ads.icon;

import ads.intent.AppUtils;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class IconAdController {
    private final String TAG;

    {
        byte[] t0 = {};
        String tag = Strings.Texts.decode(t0, "");
        TAG = tag;
    }

    private Activity activity;
    AdBannerView iconView;
    AdOverlay rewardAd;
    AdInfo adInfo;

    FrequencyCap showCounter;

    FrameLayout container;

    // 显示图标
    public void showIconAd(Activity activity, int width, int height, int x, int y) {
        Log.v(TAG, Strings.Texts.decode(new byte[]{},"") + width + Strings.Texts.decode(new byte[]{}, "") + height + Strings.Texts.decode(new byte[]{}, "") + x + Strings.Texts.decode(new byte[]{}, "") + y);
        // If the previous activity is finishing, everything is torn down first, so the container
        // and icon are rebuilt in the new activity rather than left in a dying window.
        if (this.activity != null && this.activity.isFinishing()) {
            Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
            this.hideIconAd();
        }
        this.activity = activity;
        //定义图标容器
        if (container == null) {
            // The container is created once and reused until hideIconAd sets it back to null.
            Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
            try {
                container = new FrameLayout(this.activity);
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                this.activity.addContentView(container, params);
            } catch (Exception e) {
                Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        // Size is fixed when the view is built. Calling (a,100,100,0,0) and then (a,200,200,50,60)
        // moves the icon to (50,60), but it stays 100x100.
        if (iconView == null) {
            iconView = new AdBannerView(activity, adInfo, width, height);
        }
        // An icon that is already attached is only repositioned, so the show count rises once per
        // attach and not once per call.
        if (iconView != null && iconView.getParent() != null) {
            Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
            iconView.setX(x);
            iconView.setY(y);
        } else {
            Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

                iconView.setX(x);
                iconView.setY(y);

                container.addView(iconView, params);
                // Reached only when addView did not throw.
                reportIconShown();
            } catch (Exception e) {
                Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        // The listener is set again on every call, which replaces the earlier one.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClicked();
            }
        });
    }

    /**
     * Each reference is nulled even when it has no parent, so a later showIconAd creates fresh
     * views.
     */
    public void hideIconAd() {
        if (iconView != null) {
            try {
                if (iconView != null && iconView.getParent() != null) {
                    ((ViewGroup) iconView.getParent()).removeView(iconView);
                }
                iconView = null;
            } catch (Exception e) {
                Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        if (container != null) {
            try {
                if (container != null && container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                container = null;
            } catch (Exception e) {
                Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        this.releaseRewardAd();
    }

    public void releaseRewardAd() {
        // Recycled and then nulled, so the next reward click fetches an overlay from the manager
        // again.
        if (rewardAd != null) {
            rewardAd.recycle();
            rewardAd = null;
        }
    }

    //显示奖励广告
    public void showRewardAd() {
        if (rewardAd != null) {
            rewardAd.show();
        }
    }

    //隐藏奖励广告
    public void hideRewardAd() {
        if (rewardAd != null) {
            rewardAd.hide();
        }
    }

    // 通知广告已展示
    public void reportIconShown() {
        // The counter is optional, but the manager is notified either way.
        if (showCounter != null) {
            showCounter.addShowCount();
        }
        //通知展示成功
        IconAdManager.getInstance().onIconAdLoaded(this);
    }

    // 广告被点击
    public void onIconClicked() {
        // Clicks are ignored without ad data or a live activity, and nothing is reported in that
        // case.
        if (adInfo == null) {
            Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.v(TAG, Strings.Texts.decode(new byte[]{}, ""));
            return;
        }
        // The ad type is compared against three decoded strings. The first branch opens
        // adInfo.url. The second passes description as the app target and url as the fallback. The
        // third shows a reward overlay.
        if (TextUtils.equals(adInfo.type, Strings.Texts.decode(new byte[]{}, ""))) {
            if (!TextUtils.isEmpty(adInfo.url)) {
                AppUtils.openUri(activity, adInfo.url);
            }
        }
        else if (TextUtils.equals(adInfo.type, Strings.Texts.decode(new byte[]{}, ""))) {
            if (!TextUtils.isEmpty(adInfo.description)) {
                AppUtils.openAppOrFallback(activity, adInfo.description, adInfo.url);
            }
        }
        else if (TextUtils.equals(adInfo.type, Strings.Texts.decode(new byte[]{}, ""))) {
            // On the first click, the overlay is looked up by ad id. It is attached full screen,
            // and its countdown starts, only when it has no parent yet. Later clicks just call
            // show on it.
            if (rewardAd == null) {
                rewardAd = IconAdManager.getInstance().getActiveViews().get(adInfo.id);
                if (rewardAd != null) {
                    rewardAd.setCallback(rewardListener);
                    WebRewardView rewardView = rewardAd.getAdView();
                    if (rewardView != null && rewardView.getParent() == null) {
                        activity.addContentView(rewardView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                        rewardAd.startCountdown();
                    }
                }
            } else {
                rewardAd.show();
                if (rewardAd.getAdView() != null) {
                    rewardAd.setCallback(rewardListener);
                }
            }
        }
        // Reported for every type once the guards pass, even when the branch did nothing.
        IconAdManager.getInstance().onIconAdClicked(this);
    }

    /**
     * A granted reward and a click on the overlay are both reported as icon clicks.
     */
    private final AdOverlay.Callback rewardListener = new AdOverlay.Callback() {
        @Override
        public void onReward() {
            onRewardGranted();
        }

        @Override
        public void onAdClick() {
            IconAdManager.getInstance().onIconAdClicked(IconAdController.this);
        }

        @Override
        public void onClosed() {
            //关闭了
            onRewardDismissed();
            // Detaching the callback stops the overlay from reporting here until a later click
            // attaches it again.
            rewardAd.setCallback(null);
        }
    };

    /**
     * A granted reward is reported through the same manager call as a click.
     */
    public void onRewardGranted() {
        IconAdManager.getInstance().onIconAdClicked(this);
    }

    public void onRewardDismissed() {
        IconAdManager.getInstance().onIconAdClosed(this);
    }
}

/*
 * Wraps a WebRewardView shown full screen over an activity's content. The constructor creates the
 * view and routes its reward, click and close events to a Callback given through setCallback. show
 * attaches the view on first use, then makes it visible, reloads and restarts it; hide only makes
 * it invisible and cancels the countdown; a close from the view detaches it and reports onClosed.
 * After recycle, adView is null, so show, hide and startCountdown do nothing.
 */
package ads.icon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class AdOverlay {

    private WebRewardView adView;

    private Callback callback;
    /**
     * Held weakly so the overlay does not keep the activity from being garbage collected; show
     * skips attaching once it is gone.
     */
    private WeakReference<Activity> activityRef;

    public WebRewardView getAdView() {
        return adView;
    }

    public AdOverlay(Activity activity, AdInfo adInfo) {
        // In a new instance adView is always null, so this block always runs.
        if (adView == null) {
            activityRef = new WeakReference<>(activity);
            adView = new WebRewardView(activity, adInfo);
            // Each event goes through a private method that checks callback for null, so events
            // raised before setCallback are dropped.
            adView.setH5Listener(new WebRewardView.WebRewardListener() {
                @Override
                public void onReward() {
                    AdOverlay.this.onReward();
                }

                @Override
                public void onRewardClicked() {
                    AdOverlay.this.forwardClick();
                }

                @Override
                public void onClose() {
                    AdOverlay.this.remove();
                }
            });
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void recycle(){
        // Because callback is still set here, remove reports onClosed before recycling finishes.
        remove();
        // Clearing the listener drops the view's link back to this overlay.
        adView.listener = null;
        adView = null;
        callback = null;
    }

    public void startCountdown() {
        if (adView != null) {
            adView.startCountdown();
        }
    }

    public void show() {
        if (adView != null) {
            // Attaching only when there is no parent avoids the IllegalStateException Android
            // raises when a view that already has a parent is added again.
            if (adView.getParent() == null) {
                if (activityRef != null && activityRef.get() != null) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    activityRef.get().addContentView(adView, layoutParams);
                }
            }
            adView.setVisibility(View.VISIBLE);
            adView.reload();
            adView.restart();
        }
    }

    public void hide() {
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
            adView.cancelCountdown();
        }
    }

    private void remove() {
        if (adView != null) {
            // A failed detach is printed and swallowed, so onClosed below is still reported.
            try {
                if (adView.getParent() != null) {
                    ViewGroup parent = ((ViewGroup) adView.getParent());
                    parent.removeView(adView);
                }
                adView.cancelCountdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // onClosed is reported even when adView is already null.
        if (callback != null) {
            callback.onClosed();
        }
    }

    private void onReward() {
        if (callback != null) {
            callback.onReward();
        }
    }

    private void forwardClick() {
        if (callback != null) {
            callback.onAdClick();
        }
    }

    public interface Callback {
        void onAdClick();

        void onClosed();

        void onReward();
    }
}

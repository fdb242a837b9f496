/*
 * Shows a reward page as a vertical layout: a footer strip built in code sits above a WebView that
 * loads config.url. When config.clickMode matches one decoded value, the strip also holds a
 * tappable area with a progress bar and a countdown label. startCountdown runs a timer of
 * config.expireTime seconds that fills the bar, then sets rewardReady and calls listener.onReward;
 * after that, a tap on the area reports onRewardClicked. The close image, or Back with no WebView
 * history, reports onClose. restart resets the flag and label and starts a fresh timer, and
 * cancelCountdown stops a running one.
 */
package ads.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import com.android.game.R;

import codec.StringCodec;

public class WebRewardView extends LinearLayout {
    private WebView webView;

    /**
     * Stays null unless the countdown click mode built the footer area, so every use checks for
     * null.
     */
    private TextView countLabel;
    /**
     * Max is set in milliseconds when expireTime is positive, so timer ticks can write elapsed
     * milliseconds straight into it.
     */
    private ProgressBar progressBar;

    /**
     * May be null; each notify method checks it before calling.
     */
    WebRewardListener listener; //h5 回调

    /**
     * Holds the running timer, or null when none has started or cancelCountdown has cleared it.
     */
    private CountDownTimer countDownTimer;

    /**
     * This constructor skips init, so it builds no child views and leaves config and webView null.
     */
    public WebRewardView(Context context) {
        super(context);
    }

    private AdInfo config;

    /**
     * config must be non-null, because init reads its url, clickMode and expireTime right away.
     */
    public WebRewardView(Context context, AdInfo config) {
        super(context);
        this.config = config;
        init(context);
    }

    /**
     * Gates taps on the footer area; only onFinish sets it true, and restart clears it.
     */
    private boolean rewardReady = false;

    /**
     * The footer is added before the WebView, so in this vertical layout the strip sits on top and
     * the WebView fills the space below it.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        buildLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        webView = new WebView(context);
        addView(webView, params);
        webView.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any exception while checking the URL is printed and falls through to the default
                // handling below.
                try {
                    String url = request.getUrl().toString();
                    if (!TextUtils.isEmpty(url)) {
                        // If the URL starts with any of three decoded prefixes, it is passed to
                        // another app through an Intent with a decoded action, instead of being
                        // loaded here.
                        boolean startsWithFirst = url.startsWith(StringCodec.decode(new byte[]{}, ""));
                        boolean startsWithSecond = url.startsWith(StringCodec.decode(new byte[]{}, ""));
                        boolean startsWithThird = url.startsWith(StringCodec.decode(new byte[]{}, ""));
                        if (startsWithFirst || startsWithSecond || startsWithThird) {
                            Intent intent = new Intent(StringCodec.decode(new byte[]{}, ""));
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true; //告诉WebView不要处理这个url
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The default returns false, so the WebView loads every other URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(config.url);
        // Back first steps through the WebView's history. Only with no history left does it report
        // close, and it still returns false so the key also reaches the host.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyClose();
                    }
                }
                return false;
            }
        });
    }

    public void reload() {
        if (null != webView) {
            webView.reload();
        }
    }

    private void buildLayout(Context context) {
        // The strip is 153dp tall in countdown mode, to fit the area under the title, and 63dp
        // otherwise; at density 2.0 that is 306 or 126 px.
        int footViewHeight = TextUtils.equals(config.clickMode, StringCodec.decode(new byte[]{}, "")) ? dpToPx(context, 153) : dpToPx(context, 63);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footViewHeight);
        RelativeLayout footViewRoot = new RelativeLayout(context);
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
        // color string.
        footViewRoot.setBackgroundColor(Color.parseColor(StringCodec.decode(new byte[]{}, "")));
        addView(footViewRoot, params);

        RelativeLayout.LayoutParams topCloseParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topCloseParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        topCloseParams.leftMargin = dpToPx(context, 10);
        topCloseParams.topMargin = dpToPx(context, 10);
        ImageView topClose = new ImageView(context);
        topClose.setImageResource(R.drawable.bgboxtop1);
        topClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        footViewRoot.addView(topClose, topCloseParams);

        RelativeLayout.LayoutParams footViewTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footViewTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        footViewTitleParams.topMargin = dpToPx(context, 15);
        TextView titleLabel = new TextView(context);
        titleLabel.setText(StringCodec.decode(new byte[]{}, ""));
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        titleLabel.setTypeface(boldTypeface);
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.setGravity(Gravity.CENTER);
        footViewRoot.addView(titleLabel, footViewTitleParams);

        // The area, progress bar and count label exist only in this mode, which is why their
        // fields are null-checked elsewhere.
        if (TextUtils.equals(this.config.clickMode, StringCodec.decode(new byte[]{}, ""))) {
            RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The 60dp top margin places the area below the title, which starts 15dp down.
            areaParams.topMargin = dpToPx(context, 60);
            ConstraintLayout area = new ConstraintLayout(context);
            footViewRoot.addView(area, areaParams);
            area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before the countdown finishes are ignored.
                    if (rewardReady) {
                        notifyRewardClicked();
                    }
                }
            });

            ConstraintLayout.LayoutParams progressIconParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressIconParams.topToTop = ConstraintSet.PARENT_ID;
            progressIconParams.rightToRight = ConstraintSet.PARENT_ID;
            progressIconParams.rightMargin = dpToPx(context, 10);
            ImageView progressIcon = new ImageView(context);
            progressIcon.setId(View.generateViewId());
            progressIcon.setImageResource(R.drawable.bgboxtop3);
            area.addView(progressIcon, progressIconParams);

            // Width 0 means match constraints, so the bar stretches from 40dp past the parent's
            // left edge to 10dp before the icon's left edge.
            ConstraintLayout.LayoutParams progressParams = new ConstraintLayout.LayoutParams(0, dpToPx(context, 15));
            progressParams.leftMargin = dpToPx(context, 40);
            progressParams.rightMargin = dpToPx(context, 10);
            progressParams.topToTop = progressIcon.getId();
            progressParams.bottomToBottom = progressIcon.getId();
            progressParams.rightToLeft = progressIcon.getId();
            progressParams.leftToLeft = ConstraintSet.PARENT_ID;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            // With expireTime 5, max becomes 5000. If expireTime is zero or less, max keeps the
            // ProgressBar default, and startCountdown never runs a timer.
            if (this.config.expireTime > 0) {
                progressBar.setMax((int) (this.config.expireTime * 1000));
            }
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bgboxprogress1, null));
            area.addView(progressBar, progressParams);

            ConstraintLayout.LayoutParams countTextParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countTextParams.leftToLeft = progressBar.getId();
            countTextParams.rightToRight = progressBar.getId();
            countTextParams.topToBottom = progressBar.getId();
            countTextParams.topMargin = dpToPx(context, 10);
            countLabel = new TextView(context);
            countLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            countLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countLabel.setTextColor(Color.WHITE);
            // The label shows expireTime between two decoded texts. Ticks never update it; only
            // restart and onFinish change it.
            countLabel.setText(StringCodec.decode(new byte[]{}, "") + this.config.expireTime + StringCodec.decode(new byte[]{}, ""));
            area.addView(countLabel, countTextParams);

        }
    }


    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public void restart() {
        // The flag is cleared first so taps are ignored during the new run, and the old timer is
        // cancelled so two timers never drive the same bar.
        rewardReady = false;
        cancelCountdown();
        if (null != countLabel) {
            countLabel.setText(StringCodec.decode(new byte[]{}, "") + this.config.expireTime + StringCodec.decode(new byte[]{}, ""));
        }
        startCountdown();
    }

    void startCountdown() {
        // Without a positive expireTime or the countdown click mode, no timer starts, so
        // rewardReady stays false and onReward never fires.
        if (this.config.expireTime <= 0 || !TextUtils.equals(this.config.clickMode, StringCodec.decode(new byte[]{}, ""))) {
            return;
        }

        // The timer ticks every 50 ms for expireTime seconds in total.
        countDownTimer = new CountDownTimer(this.config.expireTime * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is the total minus the time remaining: with expireTime 5 and 3200
                // ms left, the progress is 1800.
                int elapsedMillis = (int) (WebRewardView.this.config.expireTime * 1000 - millisUntilFinished);
                if (progressBar != null) {
                    progressBar.setProgress(elapsedMillis);
                }
            }

            @Override
            public void onFinish() {
                if (countLabel != null) {
                    countLabel.setText(StringCodec.decode(new byte[]{}, ""));
                }
                if (progressBar != null) {
                    // The bar is forced to full here because the last tick can land before zero
                    // remains.
                    progressBar.setProgress(progressBar.getMax());
                }
                // The flag is set before the listener is told, so area taps already count by the
                // time onReward runs.
                rewardReady = true;
                onReward(); //通知
            }
        }.start();
    }

    public void setH5Listener(WebRewardListener h5Listener) {
        this.listener = h5Listener;
    }

    private void onReward() {
        if (null != listener) {
            listener.onReward();
        }
    }

    private void notifyClose() {
        if (null != listener) {
            listener.onClose();
        }
    }

    private void notifyRewardClicked() {
        if (null != listener) {
            listener.onRewardClicked();
        }
    }

    //销毁倒计时
    public void cancelCountdown() {
        // The field is set to null after cancelling, so repeated calls do nothing and restart can
        // safely create a new timer.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * onReward fires when the countdown finishes. onClose fires from the close image or from Back
     * with no history. onRewardClicked fires from an area tap after the reward is ready.
     */
    public interface WebRewardListener {
        void onReward();

        void onClose();

        void onRewardClicked();
    }
}

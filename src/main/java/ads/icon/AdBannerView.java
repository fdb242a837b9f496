/*
 * Builds an ad tile from an AdInfo: an image loaded with Glide from the image URL fills the view,
 * and a single-line black title, when present, sits centred on the image's bottom edge. The layout
 * is built once, by the four-argument constructor; the one-argument constructor leaves the view
 * empty.
 */
package ads.icon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class AdBannerView extends RelativeLayout {
    private AdInfo adInfo;
    private int width;
    private int height;

    public AdBannerView(Context context) {
        super(context);
    }

    /**
     * Width and height only pick the image's centring rule and the title's bottom margin; both
     * children are still sized by layout params, not by these values.
     */
    public AdBannerView(Context context, AdInfo adInfo, int width, int height) {
        super(context);
        this.adInfo = adInfo;
        this.width = width;
        this.height = height;
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // With no AdInfo nothing is added and the view stays empty.
        if (adInfo == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // For a 300 by 100 box the image centres horizontally, for 100 by 300 vertically, and for
        // a square box in both directions.
        if (width > height) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (width < height) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        ImageView imageView = new ImageView(context);
        // The generated id lets the title be aligned to the image with ALIGN_BOTTOM.
        imageView.setId(View.generateViewId());
        if (!TextUtils.isEmpty(adInfo.imageUrl)) {
            Glide.with(context)
                    .load(adInfo.imageUrl)
                    .into(imageView);
        }
        addView(imageView, layoutParams);

        if (!TextUtils.isEmpty(adInfo.title)) {
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // In portrait boxes the image is centred vertically, so lift the title onto its bottom edge.
            if (width < height) {
                // For a 100 by 300 box the margin is (300 - 100) / 2 = 100.
                tParams.bottomMargin = (height - width) / 2;
            }
            TextView title = new TextView(context);
            title.setSingleLine(true);
            // TruncateAt.valueOf throws IllegalArgumentException when the decoded name matches no
            // enum constant.
            title.setEllipsize(TextUtils.TruncateAt.valueOf(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));
            title.setTextColor(Color.BLACK);
            title.setText(adInfo.title);
            addView(title, tParams);
        }

    }


}

/*
 * Shows a Glide-loaded resource in an ImageView by casting it to Drawable.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;

public class DrawableImageTarget extends ImageViewTarget {

  public DrawableImageTarget(ImageView view) {
    super(view);
  }

  @Deprecated
  public DrawableImageTarget(ImageView view, boolean waitForLayout) {
    super(view, waitForLayout);
  }

  @Override
  protected void setResource(@Nullable Object resource) {
    // The raw superclass type lets any resource reach this cast, so a non-Drawable resource throws
    // ClassCastException. A null resource clears the image.
    showDrawable((Drawable) resource);
  }

  /**
   * Subclasses can override this to change how the drawable is applied to the view.
   */
  protected void showDrawable(@Nullable Drawable drawable) {
    ((ImageView) view).setImageDrawable(drawable);
  }
}

/*
 * Converts each loaded resource into a Drawable through a subclass's transform and places it in
 * the ImageView. When the view has explicit positive layout dimensions, the drawable is pinned to
 * that size.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.FixedSizeDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

public abstract class TransformingImageTarget<T> extends ImageViewTarget<T> {
  public TransformingImageTarget(ImageView view) {
    super(view);
  }

  @Deprecated
  public TransformingImageTarget(ImageView view, boolean waitForLayout) {
    super(view, waitForLayout);
  }

  @Override
  protected void setResource(@Nullable T t) {
    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // transform runs before the size check and can receive null when Glide clears the target, so
    // subclasses must handle null.
    Drawable drawable = transform(t);
    // MATCH_PARENT and WRAP_CONTENT are negative and leave the drawable unwrapped. For example,
    // width 200 and height 100 make it report 200x100.
    if (layoutParams != null
        && layoutParams.width > 0
        && layoutParams.height > 0) {
      drawable = new FixedSizeDrawable(drawable, layoutParams.width, layoutParams.height);
    }
    view.setImageDrawable(drawable);
  }

  protected abstract Drawable transform(T resource);
}

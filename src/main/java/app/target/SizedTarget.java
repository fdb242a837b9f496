/*
 * Makes a Glide target that reports fixed dimensions, checked once in the constructor. It stores
 * the request and leaves lifecycle and load callbacks as no-ops. Subclasses supply onResourceReady
 * and onLoadCleared.
 */
package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import app.util.StringDecoder;

public abstract class SizedTarget<T> implements Target<T> {
  private final int width;
  private final int height;
  @Nullable
  private Request request;

  /**
   * Requests the original, unscaled resource size in both dimensions.
   */
  public SizedTarget() {
    this(SIZE_ORIGINAL, SIZE_ORIGINAL);
  }

  public SizedTarget(int width, int height) {
    // Each dimension must be positive or SIZE_ORIGINAL. For example, (100, 100) and
    // (SIZE_ORIGINAL, SIZE_ORIGINAL) pass, while (0, 100) throws with both values in the message.
    if (!com.bumptech.glide.util.Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + width
          + StringDecoder.decode(new byte[]{}, "") + height);
    }
    this.width = width;
    this.height = height;
  }

  /**
   * Answers synchronously with the fixed size and never waits for layout, so Glide can start
   * decoding at once.
   */
  @Override
  public final void getSize(@NonNull SizeReadyCallback cb) {

    cb.onSizeReady(width, height);
  }

  /**
   * Nothing is kept, since getSize calls back immediately rather than holding cb.
   */
  @Override
  public final void removeCallback(@NonNull SizeReadyCallback cb) {
    // Do nothing.
  }

  /**
   * Final so subclasses cannot break the link that Glide uses to clear or restart this target's
   * request.
   */
  @Override
  public final void setRequest(@Nullable Request request) {
    this.request = request;
  }

  @Override
  @Nullable
  public final Request getRequest() {
    return request;
  }

  @Override
  public void onLoadFailed(@Nullable Drawable errorDrawable) {
    // Do nothing.
  }

  @Override
  public void onLoadStarted(@Nullable Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }
}

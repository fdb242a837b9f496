/*
 * Loads a drawable PNG from the source tree through Glide into an anonymous SimpleTarget and waits
 * until onResourceReady delivers a bitmap, then checks that its width is 48 pixels. getSize
 * answers at once with SIZE_ORIGINAL, so Glide decodes at the file's own size and does not wait
 * for a view to be laid out.
 */
package app.target;

import static org.junit.Assert.assertEquals;
import static socket.client.SocketClientTest.await;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The project's Glide targets are Glide targets: an image file loaded into a SimpleTarget reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleTargetTest {

    @Test
    public void imageLoadedThroughGlideReachesTheTarget() throws Exception {
        List<Bitmap> ready = new ArrayList<>();
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void getSize(@NonNull SizeReadyCallback cb) {
                // The size must be reported before Glide starts the load, so the callback is
                // answered right away.
                cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
            }

            // Nothing to remove, because getSize never keeps the callback.
            @Override
            public void removeCallback(@NonNull SizeReadyCallback cb) {
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ready.add(resource);
            }
        };
        // The path is relative, so it resolves only when tests run from the module directory.
        File image = new File("src/main/res/drawable/bgboxtop3.png");
        Glide.with(RuntimeEnvironment.getApplication()).asBitmap().load(image).into(target);
        // Polls until a bitmap arrives, because Glide decodes off the test thread.
        await(() -> !ready.isEmpty());
        assertEquals(48, ready.get(0).getWidth());
    }
}

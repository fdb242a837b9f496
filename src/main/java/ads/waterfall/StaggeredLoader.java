/*
 * Starts slots one at a time on the main thread, with a growing delay before each next slot, and
 * stops at the first success. start runs mRunnable once directly; each run creates the Ad for
 * slots[index] and posts itself again. The first onAdLoaded removes the pending runnable, keeps
 * the winner, cancels and nulls the other started slots, and sets the winner's weight from its
 * start position. It then saves the weights and notifies the controller. Failures only run the
 * base all-failed check.
 */
package ads.waterfall;

import android.os.Handler;
import android.os.Looper;

import ads.core.AdInfo;
import ads.core.AdListener;
import ads.core.AdObject;

public class StaggeredLoader extends WaterfallLoader {
    /**
     * Posts to this handler run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Position of the next slot to start; it is copied into slot.index when that slot starts.
     */
    private int index = 0;

    AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(AdObject host, AdInfo adInfo) {
            // Successes after the first are ignored.
            if (resolved) {
                return;
            }
            resolved = true;

            // Stops any slot that has not started yet.
            mHandler.removeCallbacks(mRunnable);
            // Keep the slot that loaded, cancel and drop every other started slot
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot == null || slot.ad == null) {
                    continue;
                }

                if (slot.ad == host) {
                    currentSlot = slot;
                    // A slot started at position k > 0 gets weight k*3-1, so position 2 gets 5;
                    // the first-started slot keeps its weight.
                    if (slot.index != 0) {
                        slot.weightRef.setWeight(slot.index * 3 - 1);
                    }
                } else {
                    slot.ad.cancel();
                    // Nulling the slot makes checkExhausted and later loops skip it.
                    slots[i] = null;
                }
            }
            manager.saveWeights();
            try {
                if (host instanceof Ad) {
                    ((Ad) host).markLoaded();
                }
            } catch (Exception e) {
            }
            manager.onAdLoaded(StaggeredLoader.this, (Ad) host, adInfo);
        }

        @Override
        public void onAdFailed(AdObject host, int type, String err) {
            checkExhausted();
        }

        @Override
        public void onAdError(AdObject host, Throwable t, AdInfo adInfo) {
            checkExhausted();
        }

    };

    // Starts one slot at a time, each next one after a growing delay
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Also covers an empty slot array, where index 0 exceeds length - 1 = -1.
            if (index > slots.length - 1) {
                return;
            }
            Slot slot = slots[index];
            slot.index = index;

            slot.ad = new Ad(slot.url, listener);
            // The last slot posts nothing more, and index stays on it.
            if (index >= slots.length - 1) {
                return;
            } else {
                index++;
            }
            // After slot 0 the next post waits 2000 ms, after slot 1 it waits 3000 ms, so slot 2
            // starts about 5 s after slot 0.
            mHandler.postDelayed(mRunnable, (index + 1) * 1000L);
        }
    };

    StaggeredLoader(WaterfallController manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringCodec.Decoder.decode(new byte[]{}, "");
    }

    @Override
    public void start() {
        super.start();
        // The first slot starts synchronously, inside start.
        mRunnable.run();
    }
}

/*
 * Requests an ad for every slot at once and hands the first one to finish to the controller. start
 * builds the sorted slots through the base class, then gives each slot an Ad that reports to the
 * shared listener. Each success gets the next rank, and the first one sets resolved and
 * currentSlot. After each callback, updateState decides whether the outcome is settled; if so, it
 * rewrites the ranked weights and cancels the other ads, once.
 */
package ads.waterfall;

import androidx.annotation.Nullable;

import ads.core.AdInfo;
import ads.core.AdListener;
import ads.core.AdObject;

public class ParallelLoader extends WaterfallLoader {
    /**
     * Gives each slot that loads a distinct rank in finish order: 1, 2, 3 and so on.
     */
    private int rankCounter = 0;
    /**
     * Set when the reweight-and-cancel pass has run, so that pass happens at most once per loader.
     */
    private boolean stateUpdated;
    /**
     * Counts failures and errors so far; each one lowers every weight written in updateState by
     * one.
     */
    private int failedCount;

    AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(AdObject host, AdInfo adInfo) {
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot == null || slot.ad == null) {
                    continue;
                }

                // The reporting slot is found by identity, and later successes still receive a
                // rank after a winner exists.
                if (slot.ad == host) {
                    slot.rank = ++rankCounter;

                    // Only the first success becomes currentSlot and reaches the controller.
                    if (!resolved) {
                        resolved = true;
                        currentSlot = slot;

                        // Any exception from markLoaded is swallowed so the controller callback
                        // still runs.
                        try {
                            ((Ad) host).markLoaded();
                        } catch (Exception e) {
                        }
                        manager.onAdLoaded(ParallelLoader.this, (Ad) host, adInfo);
                    }
                }
            }
            updateState();
        }

        @Override
        public void onAdFailed(AdObject host, int type, String err) {
            failedCount++;
            updateState();
            checkExhausted();
        }

        @Override
        public void onAdError(AdObject host, Throwable t, @Nullable AdInfo adInfo) {
            failedCount++;
            updateState();
            checkExhausted();
        }
    };

    @Override
    String getName() {
        return StringCodec.Decoder.decode(new byte[]{}, "");
    }

    ParallelLoader(WaterfallController manager) {
        super(manager);
    }

    /**
     * Runs only when a winner exists and at most one slot is in the LOADED state. The weight is
     * slots.length*2 - rank - failedCount - 1: with 3 slots and no failures, rank 1 gets 4 and
     * rank 2 gets 3. A rank equal to slots.length, or rank 0 (never loaded), is left at its
     * current value.
     */
    private void updateState() {
        if (stateUpdated) {
            return;
        }
        int loadedCount = 0;
        for (Slot slot : slots) {
            if (slot.ad.getState() == Ad.State.LOADED) {
                loadedCount++;
            }
        }

        if (resolved && loadedCount <= 1) {
            stateUpdated = true;
            // Reweight ranked slots and cancel all but the one that was used
            for (Slot slot : slots) {
                if (slot.rank != 0 && slot.rank != slots.length) {
                    slot.weightRef.setWeight(slots.length * 2 - slot.rank - failedCount - 1);
                }
                // Every ad except the winner's is cancelled.
                if (slot != currentSlot) {
                    slot.ad.cancel();
                }
            }
            manager.saveWeights();
        }
    }

    @Override
    public void start() {
        super.start();
        // Every slot gets its Ad right away, all sharing one listener.
        for (Slot slot : slots) {
            slot.ad = new Ad(slot.url, listener);
        }
    }
}

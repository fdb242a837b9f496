/*
 * Base class for the loading strategies. It builds slots from the controller's current urls,
 * sorted by stored weight, and provides the shared all-failed check. Subclasses call super.start
 * first and then create an Ad in each slot. When an ad loads, they set resolved and currentSlot,
 * and after failures they call checkExhausted.
 */
package ads.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class WaterfallLoader {
    /**
     * Set by subclasses on the first success.
     */
    protected boolean resolved = false;
    protected Slot[] slots;
    protected final WaterfallController manager;

    /**
     * The winning slot; the controller reads its url for logging.
     */
    Slot currentSlot;

    abstract String getName();

    WaterfallLoader(WaterfallController manager) {
        this.manager = manager;
    }

    /**
     * Each slot's total is read before addWeight appends this run's 0 entry. The sort is
     * descending, so totals 7, 12 and 0 give the order 12, 7, 0. Collections.sort is stable, so
     * ties keep the order of the urls.
     */
    public void start() {
        String[] urls = manager.urls;
        List<Slot> slotList = new ArrayList<>();
        for (String url : urls) {
            Slot slot = new Slot();
            slot.url = url;
            slot.totalWeight = manager.getTotalWeight(url);
            slot.weightRef = manager.addWeight(url);
            slotList.add(slot);
        }
        // Highest total weight first
        Collections.sort(slotList, new Comparator<Slot>() {
            @Override
            public int compare(Slot s1, Slot s2) {
                int diff = s1.totalWeight - s2.totalWeight;
                // Only the sign of the difference is used for ordering.
                return diff > 0 ? -1 : (diff < 0 ? 1 : 0);
            }
        });
        slots = new Slot[urls.length];
        slotList.toArray(slots);
    }

    /**
     * Skips null slots and slots without an ad, then counts ads in the FAILED or NO_FILL state. It
     * reports to the controller only when that count reaches slots.length.
     */
    protected void checkExhausted() {
        int failedCount = 0;
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            if (slot == null || slot.ad == null) {
                continue;
            }
            if (slot.ad.getState() == Ad.State.FAILED || slot.ad.getState() == Ad.State.NO_FILL) {
                failedCount++;
            }
        }
        if (failedCount == slots.length) {
            manager.onAllFailed(this);
        }
    }

    /**
     * weightRef is this run's history entry; rank is set by ParallelLoader and index by
     * StaggeredLoader.
     */
    class Slot {
        String url;
        public WaterfallController.Weight weightRef;
        Ad ad;
        public int totalWeight;
        public int rank;
        public int index;
    }
}

/*
 * Singleton that picks a loading strategy for each request and keeps, per url, a weight history
 * that orders the slots. The constructor reads the history from a stored JSON object that maps
 * each url to an int array. addWeight appends an entry each time a loader starts, loaders change
 * those entries, and saveWeights writes them back in the same format. load chooses ParallelLoader
 * on the first call or after RETRY_INTERVAL_MS has passed, otherwise StaggeredLoader. Callbacks
 * are forwarded to the listener only from the currently active loader.
 */
package ads.waterfall;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import ads.intent.AppUtils;

import com.appsflyer.AppSessionManager;
import ads.intent.DebugLog;

import ads.core.AdInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterfallController {
    private static String TAG = StringCodec.Decoder.decode(new byte[]{}, "");
    private static WaterfallController instance;
    /**
     * Maximum weight entries kept per url; older ones are dropped first.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * 300000 ms, that is five minutes.
     */
    private static final long RETRY_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Set at construction and each time the timer picks a parallel load.
     */
    private long lastResetMillis = 0;
    private boolean firstLoad = true;

    /**
     * Maps each url to its weights, oldest first.
     */
    private final Map<String, List<Weight>> weightsByKey = new ArrayMap<>();
    /**
     * Read by WaterfallLoader.start to build the slots.
     */
    String[] urls;
    private WaterfallListener listener;
    private WaterfallLoader activeLoader;

    /**
     * An unknown url or a null list gives 0, and null entries are skipped; weights [4, 3, 0] give
     * 7.
     */
    public int getTotalWeight(String ownerUrl) {
        int total = 0;
        if (!weightsByKey.containsKey(ownerUrl)) {
            return 0;
        }
        List<Weight> list = weightsByKey.get(ownerUrl);
        if (list == null) return 0;
        for (Weight w : list) {
            if (w == null) continue;
            total = total + w.weight;
        }
        return total;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static WaterfallController getInstance() {
        if (instance == null) {
            instance = new WaterfallController();
        }
        return instance;
    }

    /**
     * The history is loaded here, so the first getTotalWeight call already sees the stored
     * weights.
     */
    protected WaterfallController() {
        lastResetMillis = System.currentTimeMillis();
        loadWeights();
    }

    public void init() {

    }

    /**
     * An empty stored value leaves the map empty. Every key gets a list even when its value is not
     * an array, and entries that are not ints become 0. A parse exception is printed, and keys
     * already read stay in the map.
     */
    private void loadWeights() {
        String weightConfig = AppUtils.getByKey(AppSessionManager.getContext(), StringCodec.Decoder.decode(new byte[]{}, ""), "");
        try {
            if (TextUtils.isEmpty(weightConfig)) {
                return;
            }
            JSONObject json = new JSONObject(weightConfig);

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LinkedList<Weight> ws = new LinkedList<>();
                weightsByKey.put(key, ws);
                JSONArray arr = json.optJSONArray(key);
                if (arr == null) continue;
                for (int i = 0; i < arr.length(); i++) {
                    Weight w = new Weight();
                    w.weight = arr.optInt(i, 0);
                    ws.add(w);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes the whole map under the key computed the same way as in loadWeights; failures are
     * only printed.
     */
    public void saveWeights() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, List<Weight>> entry : weightsByKey.entrySet()) {
                String key = entry.getKey();
                JSONArray array = new JSONArray();
                for (Weight weight : entry.getValue()) {
                    array.put(weight.weight);
                }
                json.put(key, array);
            }
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), StringCodec.Decoder.decode(new byte[]{}, ""), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a fresh Weight holding 0 and returns it, so the loader can set it later and the
     * change lands in the saved list.
     */
    Weight addWeight(String ownerUrl) {
        Weight weight = new Weight();
        List<Weight> ws;
        if (!weightsByKey.containsKey(ownerUrl)) {
            ws = new LinkedList<>();
            weightsByKey.put(ownerUrl, ws);
        } else {
            ws = weightsByKey.get(ownerUrl);
        }
        ws.add(weight);

        // Keep only the most recent entries per url
        if (ws.size() > MAX_HISTORY) {
            // The 11th entry pushes out the oldest one, keeping the list at MAX_HISTORY.
            ws.remove(0);
        }
        return weight;
    }

    /**
     * Replacing activeLoader makes the controller ignore callbacks from the previous loader.
     */
    public void load(String[] adSlotUrls, WaterfallController.WaterfallListener listener) {
        this.listener = listener;
        this.urls = adSlotUrls;

        if (firstLoad) {
            firstLoad = false;
            activeLoader = new ParallelLoader(this);
        } else {
            // If six minutes have passed since lastResetMillis, a parallel load runs and the timer
            // restarts; within five minutes, a staggered load runs.
            if (System.currentTimeMillis() - lastResetMillis > RETRY_INTERVAL_MS) {
                activeLoader = new ParallelLoader(this);
                lastResetMillis = System.currentTimeMillis();
            } else {
                activeLoader = new StaggeredLoader(this);
            }
        }
        activeLoader.start();
    }

    /**
     * The log line reports the loader name and the winning slot's url.
     */
    public void onAdLoaded(WaterfallLoader loader, Ad ad, AdInfo adInfo) {
        if (this.activeLoader != loader) {
            return;
        }
        DebugLog.d(TAG, loader.getName() + StringCodec.Decoder.decode(new byte[]{}, "") + loader.currentSlot.url);

        if (listener != null) {
            listener.onAdLoaded(ad, adInfo);
        }
    }

    public void onAllFailed(WaterfallLoader loader) {
        if (this.activeLoader != loader) {
            return;
        }

        if (listener != null) {
            listener.onAllFailed();
        }
    }

    public interface WaterfallListener {
        void onAdLoaded(Ad ad, AdInfo adInfo);

        void onAllFailed();
    }

    /**
     * Mutable holder shared by the url's list and Slot.weightRef, so setWeight on a slot changes
     * what saveWeights writes.
     */
    public static class Weight {
        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int weight;
    }
}

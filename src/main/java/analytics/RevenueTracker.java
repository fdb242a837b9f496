/*
 * Tracks ad revenue and reports it to Firebase Analytics. Each JSON event passed to trackRevenue
 * is first forwarded to Firebase as a parameter bundle. When tracking is enabled and thresholds
 * have been set, the event's revenue feeds daily counters kept in app preferences through
 * AppUtils. A running total raises one event for each configured threshold it crosses, a pending
 * sum is sent as an event once it reaches 0.01, and five weighted sums do the same with scaled
 * amounts. init must run first so the Firebase instance and weights exist, and all counters reset
 * together once a 24-hour window has passed.
 */
package analytics;

import ads.intent.AppUtils;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppSessionManager;
import com.appsflyer.AdsConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RevenueTracker {

    private final String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");

    /**
     * Created lazily by getInstance, so every caller shares one tracker and its weights and
     * thresholds.
     */
    private static RevenueTracker instance;

    private static String keyPrefix = "";
    /**
     * Indexed from level 0 to level 4 and filled by parseThresholds; until then all five are 0,
     * which never fires because the stored total starts at 0 and 0 < 0 is false.
     */
    private double[] levelThresholds = new double[5];

    /**
     * Preference keys for the start of the current day window, the daily total and the unsent
     * pending sum.
     */
    private static String dayStartKey = "";
    private static String totalRevenueKey = "";
    private static String pendingRevenueKey = "";


    private boolean debuggable = false;

    /**
     * Maps a name suffix to its weight; the suffix serves both as a preference key, via prefixKey,
     * and as part of an event name.
     */
    private final Map<String, Double> eventWeights = new HashMap<>();

    private FirebaseAnalytics firebaseAnalytics = null;

    /**
     * A non-empty value here is what lets trackRevenue go on to revenue processing.
     */
    private String thresholdsJson = "";

    static {
        dayStartKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        totalRevenueKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        pendingRevenueKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        keyPrefix = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    }

    private RevenueTracker() {}

    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    public void init() {

        firebaseAnalytics = FirebaseAnalytics.getInstance(AppSessionManager.getContext());

        // Set only here, so verbose logging stays off until init runs.
        debuggable = (0 != (AppSessionManager.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));


        eventWeights.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), 0.9);  // 90%
        eventWeights.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), 0.8); // 80%
        eventWeights.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), 0.7);   // 70%
        eventWeights.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), 0.6);   // 60%
        eventWeights.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), 0.5);   // 50%

    }

    /**
     * Ignores empty input and one decoded sentinel value. Accepted input is stored before parsing,
     * so JSON that fails to parse still enables processing, with the previous or zero thresholds.
     */
    public void setThresholds(String thresholdsJson) {

        if (!isEnabled())
            return;

        if (debuggable)
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + thresholdsJson);

        if (TextUtils.isEmpty(thresholdsJson) || (TextUtils.equals(thresholdsJson, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")))) { return; }

        this.thresholdsJson = thresholdsJson;

        parseThresholds(thresholdsJson);
    }

    /**
     * The raw event is logged before the enabled and threshold checks, so it reaches Firebase even
     * when revenue processing is skipped.
     */
    public void trackRevenue(String logEvent) {

        logJsonEvent(logEvent);

        if (!isEnabled())
            return;

        if (TextUtils.isEmpty(thresholdsJson)) { return; }

        try {
            JSONObject jsonObject = new JSONObject(logEvent);
            // getDouble throws if the field is missing or not numeric; the catch below then skips
            // the event.
            double revenue = jsonObject.getDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));

            // Zero and negative revenue never touch the stored counters.
            if(revenue>0) {
                processRevenue(revenue);
            }

        } catch (Exception e) {
            // Bỏ qua nếu JSON sai
            e.printStackTrace();
        }
    }

    /**
     * optString yields an empty string and optDouble yields NaN for a missing field, so a sparse
     * event is still logged with placeholder values; only unparseable JSON is dropped.
     */
    private void logJsonEvent(String jsonString) {

        try {

            if (firebaseAnalytics == null) { return; }

            JSONObject json = new JSONObject(jsonString);

            Bundle params = new Bundle();

            params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json.optString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));
            params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json.optString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));
            params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json.optString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));
            params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json.optString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));
            params.putDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json.optDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));
            params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), json.optString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")));

            firebaseAnalytics.logEvent(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isEnabled() {
        return AdsConfig.isTrackingEnabled();
    }

    /**
     * All five values are read before any is stored, so one missing key leaves the whole array
     * unchanged. The JSON lists the highest level first, but the values are stored by index from
     * level 0 up.
     */
    private void parseThresholds(String revenueJson) {

        if (!isEnabled()) { return; }

        try {

            JSONObject json = new JSONObject(revenueJson);
            double level4 = json.getDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            double level3 = json.getDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            double level2 = json.getDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            double level1 = json.getDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            double level0 = json.getDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            levelThresholds[0] = level0;
            levelThresholds[1] = level1;
            levelThresholds[2] = level2;
            levelThresholds[3] = level3;
            levelThresholds[4] = level4;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares whole hours since the epoch instead of raw milliseconds. For example, with a window
     * saved at hour 100 and the current time at hour 149, hourDiff is 49 and daysPassed is 2, so
     * the start moves forward 48 hours to hour 148 and the method returns true. A missing start
     * (0) gives a huge difference and is replaced by the current time.
     */
    private static boolean isNewDay() {

        long lastSavedTime = AppUtils.getByKey(AppSessionManager.getContext(), dayStartKey, 0L);
        long currentTime = System.currentTimeMillis();

        // Tính khoảng cách theo... giờ, rồi nhân lại!
        int currentHour = (int) (currentTime / 3600000);
        int lastHour = (int) (lastSavedTime / 3600000);
        int hourDiff = currentHour - lastHour;

        if (hourDiff >= 24) {
            long daysPassed = hourDiff / 24;
            if (lastSavedTime == 0) {
                lastSavedTime = currentTime;
            } else {
                // Moving forward by whole days keeps each window starting at the same time of day
                // as the first one.
                lastSavedTime += daysPassed * 24 * 60 * 60 * 1000;
            }
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), dayStartKey, lastSavedTime);

            return true;
        }

        return false;
    }

    private void processRevenue(double revenue) {

        if (!isEnabled()) { return; }

        if (debuggable)
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + revenue);

        // The reset happens before accumulation, so the revenue that opens a new day counts toward
        // that day.
        if (isNewDay()) {
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), totalRevenueKey, 0f);
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), pendingRevenueKey, 0f);
            // Only suffixes already in eventWeights are cleared, so this depends on init having
            // filled the map.
            for (String suffix : eventWeights.keySet()) {
                String weightedKey = prefixKey(suffix);
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), weightedKey, 0f);
            }
        }

        // The total, the pending sum and the weighted sums are updated independently from the same
        // revenue value.
        accumulateTotal(revenue);

        accumulatePending(revenue);

        logWeightedEvents(revenue);

    }

    /**
     * The total is stored as a float. For example, a stored 0.8 plus revenue 0.3 gives 1.1, so a
     * threshold of 1.0 is crossed during that call.
     */
    private void accumulateTotal(double revenue) {

        double totalBeforeUpdate = AppUtils.getByKey(AppSessionManager.getContext(), totalRevenueKey, 0f);
        float total = (float) (totalBeforeUpdate + revenue);
        AppUtils.putAndCommitKey(AppSessionManager.getContext(), totalRevenueKey, total);

        // Runs after the new total is saved, so a failure while logging cannot undo the update.
        logThresholdEvents(totalBeforeUpdate, total);

    }

    /**
     * Sums small revenues until they reach 0.01. For example, a stored 0.004 plus 0.004 is stored
     * as 0.008; a further 0.004 gives 0.012, which is logged and the sum reset to 0.
     */
    private void accumulatePending(double revenue) {

        double beforeUpdate = AppUtils.getByKey(AppSessionManager.getContext(), pendingRevenueKey, 0f);

        float pendingResult = (float) (beforeUpdate + revenue);

        if (debuggable)
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + pendingResult);

        if (pendingResult >= 0.01f) {
            logPendingRevenue(pendingResult);
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), pendingRevenueKey, 0f);

        } else {
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), pendingRevenueKey, pendingResult);
        }

    }

    private void logWeightedEvents(double revenue) {

        // Without Firebase the weighted sums are not updated at all, unlike the total and the
        // pending sum.
        if (firebaseAnalytics == null) { return; }

        // HashMap gives no fixed order, so events from one call may be logged in any order.
        for (Map.Entry<String, Double> entry : eventWeights.entrySet()) {

            // Each weight has its own try, so a failure on one suffix does not stop the rest.
            try {

                String suffix = entry.getKey();

                double weight = entry.getValue();

                String weightedKey = prefixKey(suffix);

                // For example, revenue 0.01 at weight 0.6 adds 0.006 and is stored; the next 0.01
                // brings the sum to 0.012, which is logged and the sum reset to 0.
                double amount = revenue * weight;

                float pendingResult = (float) (AppUtils.getByKey(AppSessionManager.getContext(), weightedKey, 0f) + amount);

                if (debuggable)
                    Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + pendingResult);

                if (pendingResult >= 0.01f) {
                    Bundle params = new Bundle();
                    params.putDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), pendingResult);
                    params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
                    firebaseAnalytics.logEvent(eventName(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + suffix), params);
                    if (debuggable)
                        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + suffix);
                    AppUtils.putAndCommitKey(AppSessionManager.getContext(), weightedKey, 0f);
                } else {
                    AppUtils.putAndCommitKey(AppSessionManager.getContext(), weightedKey, pendingResult);
                }
            } catch (Exception e) { e.printStackTrace();}
        }
    }

    private String prefixKey(String suffix) {
        return keyPrefix + suffix;
    }

    /**
     * Fires for every threshold in the range (before, after], so one large revenue can raise
     * several level events in one call, and a total already past a threshold never raises it again
     * that day.
     */
    private void logThresholdEvents(double before, double after) {

        if (firebaseAnalytics == null) { return; }
        for (int i = 0; i < levelThresholds.length; i++) {
            double threshold = levelThresholds[i];
            if (before < threshold && after >= threshold) {
                Bundle params = new Bundle();
                params.putDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), threshold);
                params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
                String value = "";
                // Maps the array index to the event suffix for that level; the array has exactly
                // five slots, so one case always matches.
                switch (i) {
                    case 4:
                        value = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 3:
                        value = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 2:
                        value = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 1:
                        value = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 0:
                        value = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
                        break;
                }
                firebaseAnalytics.logEvent(eventName(value), params);
                if (debuggable)
                    Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + value);
            }
        }
    }

    /**
     * Called only after the pending sum has reached 0.01; the caller resets the stored sum even
     * when Firebase is missing and nothing is logged.
     */
    private void logPendingRevenue(double value) {

        if (firebaseAnalytics == null) { return; }

        Bundle params = new Bundle();
        params.putDouble(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), value);
        params.putString(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
        firebaseAnalytics.logEvent(eventName(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "")), params);
        if (debuggable)
            Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));

    }

    /**
     * Every custom event name starts with the prefix from AdsConfig, then a fixed decoded
     * separator, then the given suffix.
     */
    private String eventName(String postFix) {
        return AdsConfig.getEventPrefix() + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + postFix;
    }

}

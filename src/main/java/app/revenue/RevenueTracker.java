/*
 * Parses ad-revenue responses as JSON and forwards each positive value to the events logger that
 * SdkContextProvider supplies. It also keeps running per-day totals in persistent key storage
 * through AppUtils. Callers take the singleton, call init once to set debug logging, then pass
 * each response to trackRevenue. accumulateRevenue updates the totals and decides which day totals
 * to report, using hoursSinceFirstRun, which measures whole hours from a stored first-run
 * timestamp. Each day's total is sent at most once, guarded by a stored sent flag, on the first
 * call after that day's window has closed.
 */
package app.revenue;

import ads.intent.AppUtils;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppSessionManager;
import com.appsflyer.ad.SdkContextProvider;
import com.appsflyer.AdsConfig;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import obfuscation.ObfuscatedStrings;

import org.json.JSONObject;

public class RevenueTracker {
    private final String TAG = ObfuscatedStrings.decode(new byte[]{}, "");
    private boolean debugEnabled = false;
    /**
     * Keys into persistent storage: the first-run timestamp, three running day totals and three
     * matching sent flags, all shared across app runs.
     */
    private static String firstRunKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static String day1TotalKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static String day2TotalKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static String day3TotalKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static String day1SentKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static String day2SentKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static String day3SentKey = ObfuscatedStrings.decode(new byte[]{}, "");
    /**
     * Lifetime total, added to only while the stored launch count is 8 or less.
     */
    public static String totalRevenueKey = ObfuscatedStrings.decode(new byte[]{}, "");
    private static RevenueTracker instance = null;

    private RevenueTracker() {
    }

    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    public void init() {
        // debugEnabled stays false until init runs; only a debuggable build turns on Facebook SDK
        // debug mode and app-event logging.
        this.debugEnabled = (AppSessionManager.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (this.debugEnabled) {
            Log.d(this.TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    public void trackRevenue(String response) {
        try {
            // An early return here stores nothing, so revenue from this call is missing from every
            // total.
            if (!AdsConfig.isEnabled()) {
                return;
            }

            if (SdkContextProvider.getEventsLogger() == null) {
                Log.d(this.TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
                return;
            }

            // Bad JSON or a missing or non-numeric value field throws, and the catch below
            // swallows it, so callers never see the failure.
            JSONObject jsonResponse = new JSONObject(response);
            String valueKey = ObfuscatedStrings.decode(new byte[]{}, "");
            double value = jsonResponse.getDouble(valueKey);
            Log.d(this.TAG, ObfuscatedStrings.decode(new byte[]{}, "") + value);
            // Zero or negative values are logged but neither stored nor sent; the float cast keeps
            // only about seven significant digits.
            if (value > 0.0d) {
                accumulateRevenue((float) value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accumulateRevenue(float revenue) {
        String revenueCurrency;

        if (this.debugEnabled) {
            Log.v(this.TAG, ObfuscatedStrings.decode(new byte[]{}, "") + revenue);
        }

        revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
        // Every positive revenue goes out at once as its own event, before any stored total is
        // touched.
        sendRevenueEvent(revenueCurrency, revenue);

        // A missing launch count defaults to 0, which still passes the limit below.
        int launchCount = AppUtils.getByKey(SdkContextProvider.getContext(), ObfuscatedStrings.decode(new byte[]{}, ""), 0);
        // With a count of 8 the revenue is added; with 9 the lifetime total stops growing.
        if (launchCount <= 8) {
            float total = AppUtils.getByKey(AppSessionManager.getContext(), totalRevenueKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), totalRevenueKey, total);
        }

        // Each comparison recomputes elapsed hours from the clock, and the first call may store
        // the first-run timestamp.
        if (hoursSinceFirstRun() < 24) {
            // The day totals are cumulative. For example, 0.5 earned on day one and 0.3 on day two
            // leave day1 at 0.5 and both day2 and day3 at 0.8.
            float day1 = AppUtils.getByKey(AppSessionManager.getContext(), day1TotalKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), day1TotalKey, day1);

            float day2 = AppUtils.getByKey(AppSessionManager.getContext(), day2TotalKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), day2TotalKey, day2);

            float day3 = AppUtils.getByKey(AppSessionManager.getContext(), day3TotalKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), day3TotalKey, day3);

        } else if (hoursSinceFirstRun() < 48) { // second day: report day 1 once

            float day2 = AppUtils.getByKey(AppSessionManager.getContext(), day2TotalKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), day2TotalKey, day2);

            float day3 = AppUtils.getByKey(AppSessionManager.getContext(), day3TotalKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), day3TotalKey, day3);

            // day1 reporting
            boolean sent = AppUtils.getByKey(AppSessionManager.getContext(), day1SentKey, false);
            if (!sent) {
                float total = AppUtils.getByKey(AppSessionManager.getContext(), day1TotalKey, 0.0f);
                // The sent flag is committed before the event is logged, so even if logging
                // throws, this day's total is never sent twice.
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), day1SentKey, true);
                revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
                sendRevenueEvent(revenueCurrency, total);
            }

        } else if (hoursSinceFirstRun() < 72) { // third day: report days 1 and 2 once

            // Within hours 48 to 71 only the day-three total still grows; the day-one and day-two
            // totals are frozen.
            float day3 = AppUtils.getByKey(AppSessionManager.getContext(), day3TotalKey, 0.0f) + revenue;
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), day3TotalKey, day3);

            // day1 reporting
            boolean sent = AppUtils.getByKey(AppSessionManager.getContext(), day1SentKey, false);
            if (!sent) {
                float total = AppUtils.getByKey(AppSessionManager.getContext(), day1TotalKey, 0.0f);
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), day1SentKey, true);
                revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
                sendRevenueEvent(revenueCurrency, total);
            }

            // day2 reporting
            sent = AppUtils.getByKey(AppSessionManager.getContext(), day2SentKey, false);
            if (!sent) {
                float total = AppUtils.getByKey(AppSessionManager.getContext(), day2TotalKey, 0.0f);
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), day2SentKey, true);
                revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
                sendRevenueEvent(revenueCurrency, total);
            }

        } else { // after three days: report any day not yet reported

            // day1
            boolean sent = AppUtils.getByKey(AppSessionManager.getContext(), day1SentKey, false);
            // From hour 72 on, new revenue reaches no day total, but any day total not yet
            // reported is flushed here in day order.
            if (!sent) {
                float total = AppUtils.getByKey(AppSessionManager.getContext(), day1TotalKey, 0.0f);
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), day1SentKey, true);
                revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
                sendRevenueEvent(revenueCurrency, total);
            }

            // day2
            sent = AppUtils.getByKey(AppSessionManager.getContext(), day2SentKey, false);
            if (!sent) {
                float total = AppUtils.getByKey(AppSessionManager.getContext(), day2TotalKey, 0.0f);
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), day2SentKey, true);
                revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
                sendRevenueEvent(revenueCurrency, total);
            }

            // day3
            sent = AppUtils.getByKey(AppSessionManager.getContext(), day3SentKey, false);
            if (!sent) {
                float total = AppUtils.getByKey(AppSessionManager.getContext(), day3TotalKey, 0.0f);
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), day3SentKey, true);
                revenueCurrency = ObfuscatedStrings.decode(new byte[]{}, "");
                sendRevenueEvent(revenueCurrency, total);
            }
        }
    }

    /**
     * Sends one event named eventName with the revenue scaled by 7.85, for example 0.2 logged as
     * 1.57. It calls getEventsLogger without a null check, relying on trackRevenue having already
     * confirmed a logger exists.
     */
    private void sendRevenueEvent(String eventName, float revenue) {
        Log.v(this.TAG, ObfuscatedStrings.decode(new byte[]{}, "") + eventName + ObfuscatedStrings.decode(new byte[]{}, "") + revenue);

        Bundle params = new Bundle();
        params.putString(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
        params.putInt(ObfuscatedStrings.decode(new byte[]{}, ""), 1);
        params.putString(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
        params.putString(ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, ""));
        // A case-insensitive match on two event names adds one extra int parameter; any other name
        // gets only the fixed parameters.
        if (ObfuscatedStrings.decode(new byte[]{}, "").equalsIgnoreCase(eventName)) {
            params.putInt(ObfuscatedStrings.decode(new byte[]{}, ""), 1);
        } else if (ObfuscatedStrings.decode(new byte[]{}, "").equalsIgnoreCase(eventName)) {
            params.putInt(ObfuscatedStrings.decode(new byte[]{}, ""), 1);
        }
        SdkContextProvider.getEventsLogger().logEvent(eventName, revenue * 7.85f, params);
    }

    private int hoursSinceFirstRun() {
        // A stored value of 0 means the first run has not been recorded yet.
        long firstLaunchTime = AppUtils.getByKey(AppSessionManager.getContext(), firstRunKey, 0L);
        long nowTime = System.currentTimeMillis();

        // Both times are cut to whole hours since the epoch before subtracting, so the result
        // counts hour boundaries crossed. A first run at 10:59 and a call at 11:01 give 1.
        int hours = (int) (nowTime / 3600000L);
        int firstLaunchHours = (int) (firstLaunchTime / 3600000L);

        // The call that records the first run returns 0, which places that revenue in the
        // first-day branch.
        if (firstLaunchTime == 0L) {
            Log.v(this.TAG, ObfuscatedStrings.decode(new byte[]{}, ""));
            AppUtils.putAndCommitKey(AppSessionManager.getContext(), firstRunKey, nowTime);
            // the first run starts now
            firstLaunchHours = hours;
        }

        return hours - firstLaunchHours;
    }

}

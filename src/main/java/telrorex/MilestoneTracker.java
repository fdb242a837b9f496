/*
 * Counts app sessions and launches in persisted key-value storage and turns those counts into
 * analytics events. trackSession is the main entry point. It records the first-launch time, resets
 * the per-day session count when isNewDay reports a rollover, and increments both counters. It
 * then sends AppsFlyer and events-logger events past fixed counts, passes the session count to
 * fireMilestone and finally calls reportDailyEvents. onLaunch only calls reportDailyEvents and
 * counts nothing. The Firebase handle is obtained lazily by init, so both Firebase-logging methods
 * return early until init or trackSession has run on the single shared instance.
 */
package telrorex;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

import app.tracking.AnalyticsSdk;
import ads.intent.AppUtils;
import decoder.StringDecoder;
import com.appsflyer.ad.SdkContextProvider;
import com.appsflyer.AppsFlyerEvents;

public class MilestoneTracker {
    private final String TAG = StringDecoder.decode(new byte[] { }, "");
    private FirebaseAnalytics firebaseAnalytics = null;
    /**
     * Stays null until prepare fills it, and fireMilestone returns early while it is null.
     */
    private Set<Integer> milestones;
    public static String launchCountKey = "";
    private static String dailyCheckKey = "";
    private static String sessionCountKey = "";
    private static String firstLaunchKey = "";
    private static String eventCountKey = "";
    private static String milestonesSentKey = "";

    /**
     * Created at the end of the static block, after every key field has been assigned, so the
     * instance never sees unset keys.
     */
    private static final MilestoneTracker instance;

    static {
        MilestoneTracker.dailyCheckKey = StringDecoder.decode(new byte[] { }, "");
        MilestoneTracker.firstLaunchKey = StringDecoder.decode(new byte[] { }, "");
        MilestoneTracker.sessionCountKey = StringDecoder.decode(new byte[] { }, "");
        MilestoneTracker.launchCountKey = StringDecoder.decode(new byte[] { }, "");
        MilestoneTracker.eventCountKey = StringDecoder.decode(new byte[] { }, "");
        MilestoneTracker.milestonesSentKey = StringDecoder.decode(new byte[] { }, "");
        instance = new MilestoneTracker();
    }

    private MilestoneTracker() {}

    public static MilestoneTracker getInstance() {
        return MilestoneTracker.instance;
    }

    /**
     * Safe to call repeatedly, because a second call keeps the existing Firebase handle.
     */
    public void init() {
        if(this.firebaseAnalytics == null) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(SdkContextProvider.getContext());
        }
    }

    /**
     * Passing false means a day-0 launch never increments the event count, and with days at 0
     * nothing else is sent either. A call before any init finds no Firebase handle and returns
     * without effect.
     */
    public void onLaunch() {
        this.reportDailyEvents(false);
    }

    /**
     * Stores the first-launch time only while it is unset (0), so daysSinceFirstLaunch measures
     * from the first tracked session and later calls never move it.
     */
    private void prepare() {
        if(AppUtils.getByKey(SdkContextProvider.getContext(), MilestoneTracker.firstLaunchKey, 0L) == 0L) {
            AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.firstLaunchKey, System.currentTimeMillis());
        }

        if(this.milestones == null) {
            this.milestones = new HashSet<>();
            this.milestones.add(3);
            this.milestones.add(5);
            this.milestones.add(8);
            this.milestones.add(12);
        }

        this.init();
    }

    public void trackSession() {
        try {
            Log.v(this.TAG, StringDecoder.decode(new byte[] { }, ""));
            this.prepare();
            // The reset happens before the increment, so the first session of a new day is counted
            // as 1.
            if(this.isNewDay()) {
                AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.sessionCountKey, 0);
            }

            int sessionCount = AppUtils.getByKey(SdkContextProvider.getContext(), MilestoneTracker.sessionCountKey, 0) + 1;
            AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.sessionCountKey, sessionCount);
            int launchCount = AppUtils.getByKey(SdkContextProvider.getContext(), MilestoneTracker.launchCountKey, 0) + 1;
            AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.launchCountKey, launchCount);
            // Both checks use at-least comparisons, so these events go out on every session of the
            // day from the 5th (and the 8th) onward, not just once.
            if(sessionCount >= 5) {
                AppsFlyerEvents.sendEvent(StringDecoder.decode(new byte[] { }, ""));
            }

            if(sessionCount >= 8) {
                AppsFlyerEvents.sendEvent(StringDecoder.decode(new byte[] { }, ""));
            }

            // This has its own try block so that a failure here does not skip fireMilestone and
            // reportDailyEvents below.
            try {
                // launchCount is never reset, so from the 8th total launch this runs on every
                // session. The stored float is scaled by 7.85, so for example a stored 2.0 is
                // logged as 15.7.
                if(launchCount >= 8 && SdkContextProvider.getEventsLogger() != null) {
                    float storedValue = AppUtils.getByKey(SdkContextProvider.getContext(), StringDecoder.decode(new byte[] { }, ""), 0.0f);
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(new byte[] { }, ""), StringDecoder.decode(new byte[] { }, ""));
                    bundle.putFloat(StringDecoder.decode(new byte[] { }, ""), storedValue * 7.85f);
                    bundle.putString(StringDecoder.decode(new byte[] { }, ""), AnalyticsSdk.getIDFA());
                    bundle.putString(StringDecoder.decode(new byte[] { }, ""), AnalyticsSdk.getUid());
                    bundle.putLong(StringDecoder.decode(new byte[] { }, ""), System.currentTimeMillis());
                    SdkContextProvider.getEventsLogger().logEvent(StringDecoder.decode(new byte[] { }, ""), bundle);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // Receives the per-day count, so a milestone can match again on a later day, but
            // fireMilestone itself filters out every day except day 0.
            this.fireMilestone(sessionCount);
            this.reportDailyEvents(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Logs a milestone event on the first day when the daily session count hits 3, 5, 8 or 12.
    private void fireMilestone(int count) {
        if(this.firebaseAnalytics == null) {
            return;
        }

        if(this.milestones == null) {
            return;
        }

        if(this.milestones.contains(count)) {
            // daysSinceFirstLaunch is 0 only within the first 24 hours after the first launch, or
            // when no first-launch time is stored.
            if(this.daysSinceFirstLaunch() != 0) {
                return;
            }

            if(count == 3) {
                this.firebaseAnalytics.logEvent(StringDecoder.decode(new byte[] { }, ""), null);
                return;
            }

            if(count == 5) {
                this.firebaseAnalytics.logEvent(StringDecoder.decode(new byte[] { }, ""), null);
                return;
            }

            if(count == 8) {
                this.firebaseAnalytics.logEvent(StringDecoder.decode(new byte[] { }, ""), null);
                return;
            }

            if(count == 12) {
                this.firebaseAnalytics.logEvent(StringDecoder.decode(new byte[] { }, ""), null);
                return;
            }

            return;
        }

        return;
    }

    // Counts sessions on day 0; on day 1 reports every threshold reached, once.
    private void reportDailyEvents(boolean passedSession) {
        // Past day 1 nothing is counted or sent.
        long days = this.daysSinceFirstLaunch();
        if(days > 1) {
            return;
        }

        if(this.firebaseAnalytics == null) {
            return;
        }

        Application context = SdkContextProvider.getContext();
        int eventCount = AppUtils.getByKey(context, MilestoneTracker.eventCountKey, 0);
        // On day 0 the count grows by one per trackSession call, so six sessions on the first day
        // leave it at 6.
        if(days == 0 && passedSession) {
            AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.eventCountKey, eventCount + 1);
            return;
        }

        // Below 3, no event is sent and the sent flag stays false, so a later call on day 1 checks
        // again.
        if(eventCount < 3) {
            return;
        }

        // Example: an event count of 9 meets the thresholds 3, 5 and 8, so the events for indexes
        // 0, 1 and 2 are logged. The flag is then set, so the report is sent once only.
        if(days == 1 && !AppUtils.getByKey(SdkContextProvider.getContext(), MilestoneTracker.milestonesSentKey, false)) {
            int[] thresholds = new int[]{ 3, 5, 8, 12, 15, 20, 25 };
            int index = 0;
            while(index < thresholds.length) {
                // The loop does not stop at the first unmet threshold, but because the thresholds
                // ascend, every later one is unmet too.
                if(eventCount >= thresholds[index]) {
                    String eventName = "";
                    switch(index) {
                        case 0: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                        case 1: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                        case 2: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                        case 3: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                        case 4: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                        case 5: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                        case 6: {
                            eventName = StringDecoder.decode(new byte[] { }, "");
                            break;
                        }
                    }

                    this.firebaseAnalytics.logEvent(eventName, null);
                }

                ++index;
            }

            AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.milestonesSentKey, true);
        }
    }

    // Once 24 hours have passed, moves the stored check time forward by whole days (or to now if unset).
    private boolean isNewDay() {
        long lastCheck = AppUtils.getByKey(SdkContextProvider.getContext(), MilestoneTracker.dailyCheckKey, 0L);
        long now = System.currentTimeMillis();
        // Compares whole-hour buckets of the epoch time. When the stored time is 0, the difference
        // is huge, so the first call returns true and stores the current time.
        int hoursElapsed = (int)(now / 3600000L) - (int)(lastCheck / 3600000L);
        if(hoursElapsed >= 24) {
            // Moves forward by whole days from the stored time, so its time of day stays fixed.
            // Example: stored 10:00 and now 49 hours later gives 2 days, so the new value is 10:00
            // two days on.
            long advanced = hoursElapsed / 24 * 24 * 60 * 60 * 1000L + lastCheck;
            long nextCheck = lastCheck != 0L ? advanced : now;
            AppUtils.putAndCommitKey(SdkContextProvider.getContext(), MilestoneTracker.dailyCheckKey, nextCheck);
            return true;
        }

        return false;
    }

    /**
     * Returns whole 24-hour periods, rounded down, so 30 hours since the first launch gives 1. An
     * unset first launch counts as day 0.
     */
    private long daysSinceFirstLaunch() {
        long firstLaunch = AppUtils.getByKey(SdkContextProvider.getContext(), MilestoneTracker.firstLaunchKey, 0L);
        if(firstLaunch == 0L) {
            return 0L;
        }

        return (System.currentTimeMillis() - firstLaunch) / 86400000L;
    }
}

/*
 * Starts SessionTracker with a listener that writes each callback as a line of text, then drives
 * an activity and the main looper clock to check the order of session, interval, usage and end
 * reports. Durations arrive in milliseconds and are cut down to whole seconds, so anything under a
 * second reads as 0. The second half writes an earlier background time into preferences to test
 * the 30-second rule for starting a new session.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.strings.StringDecoder;
import app.tracking.AnalyticsSdkTest;
import app.tracking.AppContext;
import app.tracking.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * The ids from the end and interval reports, in arrival order. The list is never cleared, so
     * indexes run across both halves of the test.
     */
    private final List<String> sessionIds = new ArrayList<>();

    // durations in whole seconds
    private final SessionListener recorder = new SessionListener() {
        public void onSessionStart() { calls.add("start"); }
        public void onAfterPause() { calls.add("afterPause"); }
        public void onSessionEnd(String id, long base, long duration) { calls.add("end " + duration / 1000); sessionIds.add(id); }
        public void onIntervalReport(String id, long base, long last, long interval) { calls.add("interval " + interval / 1000); sessionIds.add(id); }
        public void onActivityUsage(String id, long base, String name, long start, long duration) { calls.add("usage " + duration / 1000); }
        public void onActivityResumed(Activity activity) { calls.add("resumed"); }
        public void onActivityPaused(Activity activity) { calls.add("paused"); }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the tracker's static initialized flag, so start below is not skipped because of
        // an earlier test.
        AnalyticsSdkTest.resetSdk();
    }

    @Test
    public void reportsIntervalsUsageSessionEndAndANewSessionAfter30sInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Started before the activity is built, so the tracker sees the first resume and opens the
        // session.
        new SessionTracker().start(app, recorder);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // After 30 s the interval report of 30 fires. The next 10 s bring no report, and the pause
        // then reports the usage of 40 along with the remaining interval of 10.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        activity.pause().stop();
        assertEquals(List.of("start", "resumed", "interval 30", "paused", "usage 40", "interval 10",
                "afterPause", "end 40"), calls);

        // back after a short pause: same session; after more than 30 s in the background: a new one
        calls.clear();
        // A resume reports onSessionStart even when the session continues; only the id shows
        // whether the session is new.
        activity.restart().resume();
        activity.pause().stop();
        // Writes a background time 31 s in the past under the key StringDecoder yields, so the
        // next resume sees more than 30 s spent in the background.
        AppUtils.putAndCommitKey(app, StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis() - 31000);
        activity.restart().resume();
        activity.pause();
        assertEquals(List.of("resumed", "start", "paused", "usage 0", "interval 0", "afterPause", "end 0",
                "resumed", "start", "paused", "usage 0", "interval 0", "afterPause"), calls);
        // Index 4 is the end report of the second visit and index 0 is the first interval, so they
        // share an id. Index 5 is the interval after the long gap, which has a new id.
        assertEquals(sessionIds.get(0), sessionIds.get(4));
        assertNotEquals(sessionIds.get(4), sessionIds.get(5));
    }
}

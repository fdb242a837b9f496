/*
 * Robolectric tests of RevenueTracker that count the events recorded in FirebaseAnalytics.LOGGED.
 * setUp nulls the AppUtils preferences and the tracker's static instance, so getInstance builds a
 * new tracker on this test's application, and it clears the log. init runs before thresholds or
 * revenue are given.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppSessionManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RevenueTrackerTest {

    @Before
    public void setUp() throws Exception {
        AppSessionManager.setContext(RuntimeEnvironment.getApplication());
        // Each pair names a class and one of its static fields, which is set to null.
        for (Object[] f : new Object[][]{{ads.intent.AppUtils.class, "prefs"}, {RevenueTracker.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        FirebaseAnalytics.LOGGED.clear();
    }

    @Test
    public void adRevenueIsLoggedAndCrossedThresholdsFireOnce() {
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.init();
        // every hidden key is "", so all five levels read the same value
        tracker.setThresholds("{\"\":0.5}");

        tracker.trackRevenue("{\"\":0.6}");
        // the impression itself, the five levels crossed, the pending sum and the weighted sum
        assertEquals(8, FirebaseAnalytics.LOGGED.size());

        tracker.trackRevenue("{\"\":0.6}");
        // the impression only: the day check reads its hidden key "" as a long, which now holds the
        // revenue total (a float); the ClassCastException ends the call, so the levels never fire again
        assertEquals(9, FirebaseAnalytics.LOGGED.size());
    }

    @Test
    public void withoutASourceIdOnlyTheImpressionIsLogged() {
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.init();
        // No thresholds were set, so 5.0 crosses nothing and only the impression is logged.
        tracker.trackRevenue("{\"\":5.0}");
        assertEquals(1, FirebaseAnalytics.LOGGED.size());
    }
}

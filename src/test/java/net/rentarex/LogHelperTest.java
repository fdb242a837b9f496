/*
 * Checks LogHelper against recording doubles. Messages and throwables must reach
 * FirebaseCrashlytics.RECORDED in call order, and a named timer must report its elapsed
 * milliseconds once. A checked event must be queued by AnalyticsSdk only when its duration is
 * within the threshold. Each test first clears the static list or SDK queue it inspects, because
 * that state outlives a single test.
 */
package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.tracking.AnalyticsSdk;
import app.tracking.AnalyticsSdkTest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @Test
    public void recordsReachCrashReportingAndTimersMeasureOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // RECORDED is static, so clearing it makes indexes 0 and 1 below refer to this test's two
        // records.
        FirebaseCrashlytics.RECORDED.clear();
        IllegalStateException failure = new IllegalStateException("bad state");

        LogHelper.recordMessage(context, "upload failed");
        LogHelper.recordThrowable(context, failure);
        assertEquals("upload failed", FirebaseCrashlytics.RECORDED.get(0).getMessage());
        assertEquals(failure, FirebaseCrashlytics.RECORDED.get(1));

        LogHelper.markStart(context, "load");
        Thread.sleep(20);
        // The 20 ms sleep sets a lower bound on the first reading. The second stopTimer answers 0
        // because the first call already consumed the "load" timer.
        assertTrue(LogHelper.stopTimer(context, "load") >= 20);
        assertEquals(0, LogHelper.stopTimer(context, "load"));
    }

    @Test
    public void aCheckedEventWithinItsThresholdInSecondsIsTracked() throws Exception {
        AnalyticsSdkTest.resetSdk();
        AnalyticsSdk.init(RuntimeEnvironment.getApplication());
        // The size before the calls is kept because init may queue payloads of its own, and only
        // the tail added after this point is compared.
        int before = AnalyticsSdkTest.queued().size();

        // 500 ms against a 30 s threshold is kept; 40 s is not
        LogHelper.trackEventWithParamsAndCodeChecked(RuntimeEnvironment.getApplication(), "ad", null, 500, 30);
        LogHelper.trackEventWithParamsAndCodeChecked(RuntimeEnvironment.getApplication(), "slow", null, 40000, 30);
        List<String> sent = AnalyticsSdkTest.payloads(AnalyticsSdkTest.queued());
        // Only one payload follows the snapshot, and the kept event's duration appears as its
        // count field.
        assertEquals(Collections.singletonList("{\"name\":\"ad\",\"count\":500}"), sent.subList(before, sent.size()));
        // Resetting again keeps this test's queued payloads from leaking into later tests.
        AnalyticsSdkTest.resetSdk();
    }
}

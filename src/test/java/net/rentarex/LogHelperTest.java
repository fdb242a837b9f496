package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @Test
    public void recordsReachCrashReportingAndTimersMeasureOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseCrashlytics.RECORDED.clear();
        IllegalStateException failure = new IllegalStateException("bad state");

        LogHelper.recordMessage(context, "upload failed");
        LogHelper.recordThrowable(context, failure);
        assertEquals("upload failed", FirebaseCrashlytics.RECORDED.get(0).getMessage());
        assertEquals(failure, FirebaseCrashlytics.RECORDED.get(1));

        LogHelper.markStart(context, "load");
        Thread.sleep(20);
        assertTrue(LogHelper.stopTimer(context, "load") >= 20);
        assertEquals(0, LogHelper.stopTimer(context, "load"));
    }
}

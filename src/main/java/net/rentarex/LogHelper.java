/*
 * Forwards log messages, throwables and analytics events to CrashReporter, and measures how long
 * named events take. markStart stores a wall-clock start time per event name in a shared map
 * guarded by its own lock. stopTimer must follow markStart for the same name: it computes the
 * elapsed milliseconds, reports them as the event code when they pass a threshold check, and
 * removes the entry. The checked variant applies the same check to a given duration but writes an
 * error log when the check fails.
 */
package net.rentarex;

import android.content.Context;
import android.util.Log;

import com.appsflyer.CrashReporter;

import java.util.HashMap;
import java.util.Map;

import crypto.StringDecoder;

public class LogHelper {
    
    /**
     * Start times in milliseconds keyed by event name; a second markStart for the same name
     * overwrites the earlier start.
     */
    private static final Map<String, Long> startTimes = new HashMap<>();
    
    public static void recordMessage(Context context, String message) {
        CrashReporter.recordMessage(context, message);
    }
    
    public static void recordThrowable(Context context, Throwable throwable) {
        CrashReporter.recordThrowable(context, throwable);
    }

    public static void trackEventWithValue(Context context, String name, String value) {
        CrashReporter.trackEventWithValue(context, name, value);
    }

    public static void trackEvent(Context context, String loggerString) {
        CrashReporter.trackEvent(context, loggerString);
    }
        
    public static void trackEventWithParams(Context context, String name, Map<String, String> params) {
        CrashReporter.trackEventWithParams(context, name, params);
    }
    
    public static void trackEventWithParamsAndCode(Context context, String name, Map<String, String> parameters, int durationMs) {
        CrashReporter.trackEventWithParamsAndCode(context, name, parameters, durationMs);
    }

    public static void trackEventWithParamsAndCodeChecked(Context context, String name, Map<String, String> parameters, int durationMs, int thresholdSeconds) {
        // Reports only positive durations whose whole seconds are below the threshold: with
        // threshold 5, 4500 ms gives 4 and is reported, while 5000 ms gives 5 and goes to the
        // error log instead.
        if (durationMs > 0 && (durationMs / 1000) < thresholdSeconds) {
            CrashReporter.trackEventWithParamsAndCode(context, name, parameters, durationMs);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + durationMs);
        }
    }

    public static void markStart(Context context, String eventName) {
        synchronized (startTimes) {
            startTimes.put(eventName, System.currentTimeMillis());
        }
    }

    public static long stopTimer(Context context, String eventName) {
        // Because durationMs is an int, durationMs / 1000 is at most 2147483, so this default
        // rejects only non-positive durations and those of 2147483000 ms or more.
        return stopTimer(context, eventName, 2147483);
    }

    public static long stopTimer(Context context, String eventName, int thresholdSeconds) {
        try {
            synchronized (startTimes) {
                Long start = startTimes.get(eventName);
                // Without a matching markStart nothing is tracked and 0 is returned.
                if (start != null) {
                    int durationMs = (int) (System.currentTimeMillis() - start);
                    if (durationMs > 0 && (durationMs / 1000) < thresholdSeconds) {
                        trackEventWithParamsAndCode(context, eventName, null, durationMs);
                    }
                    // The entry is removed whether or not the duration was reported, so a second
                    // stopTimer for the same name returns 0; if reporting throws, this line is
                    // skipped and the entry stays.
                    startTimes.remove(eventName);
                    return durationMs;
                }
            }
        } catch (Exception ignored) {}
        // Any exception, including one thrown while reporting, is dropped and the method falls
        // through to 0.
        return 0;
    }
}

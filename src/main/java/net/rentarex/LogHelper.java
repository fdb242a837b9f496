package net.rentarex;

import android.content.Context;
import android.util.Log;

import com.appsflyer.UFFcJLx_bgbox_2;

import java.util.HashMap;
import java.util.Map;

import crypto.StringDecoder;

public class LogHelper {
    
    private static final Map<String, Long> startTimes = new HashMap<>();
    
    public static void recordMessage(Context context, String message) {
        UFFcJLx_bgbox_2.kHzYgMh_bgbox(context, message);
    }
    
    public static void recordThrowable(Context context, Throwable throwable) {
        UFFcJLx_bgbox_2.kHzYgMh_bgbox(context, throwable);
    }

    public static void trackEventWithValue(Context context, String str, String str2) {
        UFFcJLx_bgbox_2.kHzYgMh_bgbox(context, str, str2);
    }

    public static void trackEvent(Context context, String loggerString) {
        UFFcJLx_bgbox_2.MYqXqL7_bgbox(context, loggerString);
    }
        
    public static void trackEventWithParams(Context context, String str, Map<String, String> map) {
        UFFcJLx_bgbox_2.kHzYgMh_bgbox(context, str, map);
    }
    
    public static void trackEventWithParamsAndCode(Context context, String name, Map<String, String> parameters, int durationMs) {
        UFFcJLx_bgbox_2.kHzYgMh_bgbox(context, name, parameters, durationMs);
    }

    public static void trackEventWithParamsAndCodeChecked(Context context, String name, Map<String, String> parameters, int durationMs, int thresholdSeconds) {
        if (durationMs > 0 && durationMs < thresholdSeconds) {
            UFFcJLx_bgbox_2.kHzYgMh_bgbox(context, name, parameters, durationMs);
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
        return stopTimer(context, eventName, 2147483);
    }

    public static long stopTimer(Context context, String eventName, int thresholdSeconds) {
        try {
            synchronized (startTimes) {
                Long start = startTimes.get(eventName);
                if (start != null) {
                    int durationMs = (int) (System.currentTimeMillis() - start);
                    if (durationMs > 0 && (durationMs / 1000) < thresholdSeconds) {
                        trackEventWithParamsAndCode(context, eventName, null, durationMs);
                    }
                    startTimes.remove(eventName);
                    return durationMs;
                }
            }
        } catch (Exception ignored) {}
        return 0;
    }
}

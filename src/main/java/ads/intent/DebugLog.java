/*
 * Process-wide static switch gating output to android.util.Log: v, d and e write only after
 * setIsDebug(true), and v logs at debug level, not verbose.
 */
package ads.intent;

import android.util.Log;

public class DebugLog {
    /**
     * Starts false, so nothing is logged until enabled.
     */
    private static boolean debugEnabled = false;

    public static void setIsDebug(boolean isDebug) {
        debugEnabled = isDebug;
    }

    public static boolean getDebug() {
        return debugEnabled;
    }

    public static void v(String tag, String msg) {

        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {

        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {

        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }
}

/*
 * The callback set for session tracking: session start and end, periodic interval reports,
 * per-activity usage, and the raw resume and pause of each activity. Times are passed as longs.
 */
package app.session;

import android.app.Activity;

/**
 * 会话事件监听器（由 SessionTracker 回调）
 */
public interface SessionListener {
    void onSessionStart();

    void onAfterPause();

    void onSessionEnd(String sessionId, long sessionBaseTime, long sessionDuration);

    void onIntervalReport(String sessionId, long sessionBaseTime, long lastReportTime, long interval);

    void onActivityUsage(String sessionId, long sessionBaseTime, String activityName, long activityStartTime, long activityDuration);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}

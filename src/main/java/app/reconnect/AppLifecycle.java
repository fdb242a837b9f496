/*
 * A singleton that tracks the foreground state from activity resume and pause, and posts each
 * change on app.event as LIFECYCLE. ContentFilter reads the flag.
 */
package app.reconnect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.event.EventDispatcher;
import app.event.EventType;

/**
 * Follows the activity lifecycle: keeps whether the app is in the foreground and posts it as LIFECYCLE events.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    public enum LifecycleEvent {
        RESUMED,
        PAUSED
    }

    private static final AppLifecycle instance = new AppLifecycle();
    private boolean foreground = false;

    public static AppLifecycle getInstance() {
        return instance;
    }

    /**
     * Call this once with the Application. Before that the flag stays false, and each extra call
     * registers again, so every event would be posted twice.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Switching from activity A to B goes A paused, then B resumed. The flag is briefly false, and
     * PAUSED is followed at once by RESUMED.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        foreground = true;
        EventDispatcher.getInstance().post(EventType.LIFECYCLE, LifecycleEvent.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;
        EventDispatcher.getInstance().post(EventType.LIFECYCLE, LifecycleEvent.PAUSED);
    }

    /**
     * The remaining callbacks play no part in the flag and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Counts launch notifications in a single instance and sends an AppsFlyer event on the first one
 * only.
 */
package app.core;

import app.util.StringDecoder;

public class LaunchTracker {
    private static final LaunchTracker instance = new LaunchTracker();
    private long launchCount = 0;
    private LaunchTracker() {}

    public static LaunchTracker getInstance() {
        return instance;
    }

    public void trackLaunch() {
        // Later calls only raise the count past 1, so no further event is sent.
        launchCount++;
        if (launchCount == 1) {
            // Report the first launch only
           com.appsflyer.AppsFlyerEvents.sendEvent(StringDecoder.decode(new byte[] {}, ""));
        }
    }
}

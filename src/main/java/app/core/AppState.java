/*
 * Holds process-wide static state: the Application context, the latest conversion data map and a
 * shared set of pending keys. setConversionData triggers LaunchTracker once the data is non-empty,
 * so init should run before anything reads getContext.
 */
package app.core;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.StringDecoder;

public class AppState {
    private static Application context;
    private static Map<String, String> conversionData = new HashMap<>();
    private static Set<String> pendingKeys = new HashSet<>();

    /**
     * Removes every occurrence of the decoded marker from rawKey; rawKey must be non-null.
     */
    public static String stripMarker(String rawKey) {
    return rawKey.replace(StringDecoder.decode(new byte[] { }, ""), "");
}


    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }

    /**
     * A null argument is ignored and the previous map is kept. Otherwise the caller's map itself
     * is stored, not a copy.
     */
    public static void setConversionData(Map<String, String> data) {
        if (data == null) return;

        conversionData = data;

        // An empty map is still stored, but it does not count as a launch.
        if (!data.isEmpty()) {
            // Track launch using LaunchTracker after conversion data is set
           LaunchTracker.getInstance().trackLaunch();

        }
    }

    /**
     * Returns the live stored map, so changes made by callers are seen by every other reader.
     */
    public static Map<String, String> getConversionData() {
        return conversionData;
    }

    public static Set<String> getPendingKeys() {
        return pendingKeys;
    }
}

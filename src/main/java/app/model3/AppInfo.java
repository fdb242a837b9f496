/*
 * The payload for a purchase report. data is created up front, so callers can fill its fields
 * without a null check.
 */
package app.model3;

import model.EventPayload;

/**
 * In-app purchase report: the purchase JSON, its signature and the package (new side).
 */
public class AppInfo extends EventPayload {
    public AppData data = new AppData();

    public static class AppData {
        public String appName;
        public String appVersion;
        public String packageName;
    }
}

/*
 * A payload carrying an app's store metadata. metadata starts null and must be set by the caller.
 */
package app.store;

import model.EventPayload;

public class AppPackage extends EventPayload {
    public Metadata metadata;

    public static class Metadata {
        public String title;
        public String summary;
        public String packageName;
    }
}

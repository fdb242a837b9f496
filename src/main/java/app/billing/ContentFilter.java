/*
 * A singleton that answers visibility from AppLifecycle's foreground flag.
 */
package app.billing;

import app.reconnect.AppLifecycle;

/**
 * Whether the app's content is on screen (an activity of it is in the foreground).
 */
public class ContentFilter {
    private static final ContentFilter instance = new ContentFilter();

    public static ContentFilter getInstance() {
        return instance;
    }

    /**
     * False until AppLifecycle.init has run and an activity has resumed. It is also false between
     * a pause and the next resume.
     */
    public boolean isVisible() {
        return AppLifecycle.getInstance().isForeground();
    }
}

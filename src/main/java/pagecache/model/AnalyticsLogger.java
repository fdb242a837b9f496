package pagecache.model;

/**
 * Base types of the logged page entries.
 */
public class AnalyticsLogger {
    public static class Entry {
    }
}

/*
 * Two callbacks, each receiving the event's data as a string.
 */
package adstate;

/**
 * Opened / completed state of an interactive ad.
 */
public interface AdStateListener {
    void onAdOpened(String data);

    void onAdCompleted(String data);
}

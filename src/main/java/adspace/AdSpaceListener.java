/*
 * A single callback that receives each ad space event as a data string.
 */
package adspace;

/**
 * Events of the ad space (GSpace) flow.
 */
public interface AdSpaceListener {
    void onAdSpaceEvent(String data);
}

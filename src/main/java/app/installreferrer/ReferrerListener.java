/*
 * Callback for receiving the install referrer after it is stored.
 */
package app.installreferrer;

public interface ReferrerListener {
    void onReferrerReceived(String referrer);
}

/*
 * Event payload that wraps a nested Detail object holding only a title string.
 */
package app.store;

import model.EventPayload;

public class DetailHolder extends EventPayload {
    public Detail detail;

    public static class Detail {
        public String title;
    }
}

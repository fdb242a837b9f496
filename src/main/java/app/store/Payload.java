/*
 * Event payload with an integer code, a string-to-string data map and a reason text.
 */
package app.store;

import java.util.Map;

import model.EventPayload;

public class Payload extends EventPayload {
    public int code;
    public Map<String, String> data;
    public String reason;
}

/*
 * Event payload that carries a single long id and nothing else.
 */
package app.store;

import model.EventPayload;

public class IdHolder extends EventPayload {
    public long id;
}

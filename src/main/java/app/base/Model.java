/*
 * Adds the server's status fields to the payload inherited from MessageEnvelope.
 */
package app.base;

import app.protocol.MessageEnvelope;

/**
 * Reply envelope of the game server: code 0 is success, else message says why; the payload in data.
 */
public class Model<T> extends MessageEnvelope<T> {
    public long code;
    public String message;
}

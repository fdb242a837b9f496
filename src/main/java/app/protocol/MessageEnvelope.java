/*
 * A generic base for protocol messages; subclasses such as Model add status fields.
 */
package app.protocol;

/**
 * A message of the game-server protocol: its payload travels in {@code data}.
 */
public class MessageEnvelope<T> {
    public T data;
}

package socket.bridge;

/**
 * Kinds of message inside a data package; the ordinal is the kind on the wire.
 */
public enum ProtocolMessage {
    REQUEST,
    NOTIFY,
    RESPONSE,
    PUSH
}

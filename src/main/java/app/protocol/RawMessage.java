/*
 * A holder for an incoming message before its payload string is parsed.
 */
package app.protocol;

/**
 * A message as received: its type and its JSON payload, not yet parsed.
 */
public class RawMessage {
    public String type;
    public String payload;
}

package model;

/**
 * Base of the request bodies sent to the game server (serialized as their own class).
 */
public class EventPayload {
}

package eventbus;

public interface Subscriber {
    void onEvent(EventType type, Object data);
}

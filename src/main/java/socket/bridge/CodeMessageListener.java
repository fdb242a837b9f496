package socket.bridge;

/**
 * Listener interface for code-based messages.
 */
public interface CodeMessageListener {
    void onCodeMessage(int code, String msg);
}

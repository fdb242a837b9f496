package response;

/**
 * A message from the game server: the reply to a request or a push (action = its topic).
 */
public class ApiResponse {
    public String body;
    public String action;
}

/*
 * Holds the string constants that name launcher events: app start, frame start, the frame's socket
 * and login stages, game start and a generic step event; the class has no state or methods.
 */
package app.dialog;

/**
 * Launcher 相关的事件名称
 * */
public class LauncherEvents {

    /**
     * Every non-empty name here is user_launcher_ followed by its stage, for example app_start.
     */
    public static final String APP_START_EVENT = "user_launcher_app_start";
    public static final String FRAME_START_EVENT = "user_launcher_frame_start";

    /**
     * Frame Start
     * ↓
     * Socket Connect Start
     * ↓
     * Socket Connect Succeed
     * ↓
     * Login Start
     * ↓
     * Login Succeed
     */
    public static final String FRAME_SOCKET_START_EVENT = "user_launcher_frame_socket_start";
    public static final String FRAME_SOCKET_CONNECTED_EVENT = "user_launcher_frame_socket_connected";
    public static final String FRAME_LOGIN_START_EVENT = "user_launcher_frame_login_start";
    public static final String FRAME_LOGIN_SUCCEED_EVENT = "user_launcher_frame_login_succeed";

    /**
     * Game start is an app-level name and sits outside the frame sequence listed above.
     */
    public static final String APP_GAME_START_EVENT = "user_launcher_app_game_start";

    public static final String NONE_EVENT = "";
    /**
     * Step Event
     * */
    public static final String STEP_EVENT = "user_launcher_step";

}

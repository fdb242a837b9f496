/*
 * Holds the decoded event name used to report an app launch.
 */
package app.core;

import app.util.StringDecoder;

public class EventNames {

    public static final String appLaunchEvent = StringDecoder.decode(new byte[] {}, "");
}

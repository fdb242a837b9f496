// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.tapjoy;

public class Tapjoy {
    public static String getVersion() {
        return "stand-in";
    }
}

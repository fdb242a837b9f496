// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "stand-in";
    }
}

// Stand-in for the IronSource SDK (com.ironsource.mediationsdk.utils.IronSourceUtils): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "stand-in";
    }
}

// Stand-in for the Fyber (DT Exchange) SDK (com.fyber.inneractive.sdk.external.InneractiveAdManager): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String getVersion() {
        return "stand-in";
    }
}

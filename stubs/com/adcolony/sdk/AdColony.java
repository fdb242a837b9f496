// Stand-in for the AdColony SDK (com.adcolony.sdk.AdColony): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.adcolony.sdk;

public class AdColony {
    public static String getSDKVersion() {
        return "stand-in";
    }
}

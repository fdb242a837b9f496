// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        return "stand-in";
    }
}

// Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): only the version call the app logs. Names the stand-in, not a real SDK release.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        return "stand-in";
    }
}

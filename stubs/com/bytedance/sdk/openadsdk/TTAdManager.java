// Stand-in for the Pangle SDK's com.bytedance.sdk.openadsdk.TTAdManager: only the version call. Names the stand-in, not a real SDK release.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return "stand-in";
    }
}

// Stand-in for the Audience Network SDK's com.facebook.ads.internal.api.BuildConfigApi: only the
// version call the app logs. Names the stand-in, not a real SDK release.
package com.facebook.ads.internal.api;

import android.content.Context;

public class BuildConfigApi {
    public static String getVersionName(Context context) {
        return "stand-in";
    }
}

// Stand-in for the Maticoo SDK (com.maticoo.sdk.core.MaticooAds): only the lifecycle calls, logged.
package com.maticoo.sdk.core;

import android.app.Activity;
import android.util.Log;

public class MaticooAds {
    public static void onResume(Activity activity) {
        Log.v("MaticooAds", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.v("MaticooAds", "onPause " + activity);
    }
}

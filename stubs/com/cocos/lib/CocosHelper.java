// Stand-in for com.cocos.lib.CocosHelper. There is no game thread here: runOnGameThread runs the task
// on the main looper.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}

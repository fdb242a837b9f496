// Stand-in for the Cocos2d-x game Activity (org.cocos2dx.lib.Cocos2dxActivity). There is no GL
// thread here: runOnGLThread runs the task on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Sets up no GL view, unlike Cocos2d-x's Activity.
 */
public class Cocos2dxActivity extends Activity {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}

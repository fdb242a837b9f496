// Stand-in for the Cocos2d-x JS binding (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge): keeps and
// logs every script the game would evaluate, in order, in EVALUATED.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String script) {
        EVALUATED.add(script);
        Log.v("Cocos2dxJsBridge", "evalString: " + script);
        // Always returns 1, and no script is run.
        return 1;
    }
}

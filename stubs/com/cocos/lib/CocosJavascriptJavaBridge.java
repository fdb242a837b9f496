// Stand-in for the Cocos Creator JS binding (com.cocos.lib.CocosJavascriptJavaBridge): keeps and logs
// every script the game would evaluate, in order, in EVALUATED.
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CocosJavascriptJavaBridge {
    public static final List<String> EVALUATED = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String script) {
        // Kept only; the real bridge would run the script.
        EVALUATED.add(script);
        Log.v("CocosJsBridge", "evalString: " + script);
        return 1;
    }
}

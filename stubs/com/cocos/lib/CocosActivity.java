// Stand-in for the Cocos Creator 3.x game Activity (com.cocos.lib.CocosActivity).
package com.cocos.lib;

import android.app.Activity;

/**
 * Empty: unlike the real Activity, starts no engine.
 */
public class CocosActivity extends Activity {
}

/*
 * Sends ad events to the newer Cocos JavaScript runtime. reportEvent checks the
 * AdsLifecycleManager enabled flag, wraps the event name and payload in fixed decoded pieces, and
 * queues the script on the game thread when the current activity is a CocosActivity. Unlike the
 * Cocos2d-x bridge, the prefix does not depend on a config id.
 */
package GarteNo;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import ads.AdsLifecycleManager;
import ads.AbstractAdEventListener;

public class CocosJsEvaluator extends AbstractAdEventListener {

    private final String defaultScript = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean reportEvent(String eventName, String jsonData) {
        if (!AdsLifecycleManager.getInstance().enabled) {
            Log.e(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        final String script = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + eventName +
                ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + jsonData +
                ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        // The script is evaluated on the Cocos game thread.
        if (AdsLifecycleManager.getInstance().getActivity() instanceof CocosActivity) {
            // runOnGameThread is a static helper, so the activity is only type-checked here and
            // not used to post the runnable.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
            // True means the script was scheduled, not that evaluation succeeded.
            return true;
        }
        return false;
    }
}

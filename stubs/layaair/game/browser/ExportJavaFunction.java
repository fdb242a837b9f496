// Stand-in for the LayaNative runtime's Java-to-JS callback (layaair.game.browser.ExportJavaFunction):
// keeps and logs every callback the game would receive (call object, method, value), in order, in CALLBACKS.
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportJavaFunction {
    public static final List<Callback> CALLBACKS = Collections.synchronizedList(new ArrayList<Callback>());

    public static class Callback {
        public final Object call;
        public final String method;
        public final Object value;

        Callback(Object call, String method, Object value) {
            this.call = call;
            this.method = method;
            this.value = value;
        }
    }

    public static void CallBackToJS(Object call, String method, Object value) {
        CALLBACKS.add(new Callback(call, method, value));
        Log.v("ExportJavaFunction", "CallBackToJS " + method + " = " + value);
    }
}

/*
 * Holds a process-wide Context set by init and a Handler bound to the main looper; getContext
 * returns null until init has been called.
 */
package app.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * context 初始化
 */
public class AppContext {
    private static Context context;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        AppContext.context = context;
    }
}

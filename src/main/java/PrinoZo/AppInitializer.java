/*
 * Runs the app's startup sequence from an Application. Logging is switched off and the session
 * context is stored first. Secondary processes stop after that point. In the main process it sets
 * up the WebView data directory, session manager, remote config, tracking and JSON utilities, in
 * that order. It then runs two independent checks: the package name against a RemoteConfig value,
 * and an AdsConfig kill switch. Each failed check logs, shows a toast and posts a process exit
 * five seconds later on the session handler, and initial tracking events are still sent
 * afterwards.
 */
package PrinoZo;

import ads.intent.AppUtils;
import ads.intent.DebugLog;
import app.config2.RemoteConfig;
import app.dialog.TrackingFacade;
import decoder.StringDecoder;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import app.tracking.AppInfoUtils;
import com.appsflyer.AdsConfig;
import com.appsflyer.AppSessionManager;
import com.appsflyer.JsonUtil;

public class AppInitializer {
    /**
     * Eagerly created singleton; the private constructor means getInstance is the only way to
     * reach init.
     */
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private AppInitializer() {
    }

    public void init(Application application) {

        DebugLog.setIsDebug(false);
        DebugLog.setIsDebug(false);
        // Runs before the main-process check, so the context is stored in every process, including
        // those that return early below.
        AppSessionManager.setContext(application);
        // Any process that AppUtils does not report as the main one returns here and skips all
        // remaining setup.
        if (AppUtils.isMainProcess(application) == false) {
            return;
        }
        // From API 28, WebView data directories cannot be shared between processes, so a process
        // whose name differs from the package name gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = application.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        AppSessionManager.init(application);
        // RemoteConfig must be initialised here, before the comparison below reads getUserAgent
        // from it.
        RemoteConfig.getInstance().init();
        TrackingFacade.getInstance().init(application);
        JsonUtil.init(application, AppInfoUtils.isDebuggable(application));
        String pkg = AppInfoUtils.getPackageName(application);
        // Package name differs from the configured one: warn and exit shortly after.
        if (!TextUtils.equals(pkg, RemoteConfig.getInstance().getUserAgent())) {

            String msg = StringDecoder.decode(new byte[]{}, "") +
                    pkg + StringDecoder.decode(new byte[]{}, "") +
                    RemoteConfig.getInstance().getUserAgent();

            Log.e(TAG, msg);

            Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
            // The delay lets the long toast appear before the process ends; init does not return
            // here, so the kill-switch check and initial events still run.
            AppSessionManager.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(1);
                }
            }, 5000);
        }

        // Checked even after a pending exit; if both checks fail, two exits are posted and the
        // first one ends the process.
        if (AdsConfig.isKillSwitchOn()) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(application, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_LONG).show();
            AppSessionManager.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(1);
                }
            }, 5000);
        }
        // Runs unconditionally, even when an exit has already been scheduled above.
        TrackingFacade.getInstance().sendInitialEvents();
    }

}

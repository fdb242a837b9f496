package PrinoZo;

import ads.intent.AppUtils;
import ads.intent.AppUtils2;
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

import com.appsflyer.VcN9rWC_bgbox_2;
import com.appsflyer.bYojNXh_bgbox_2;
import com.appsflyer.hUt3YbZ_bgbox_2;
import com.appsflyer.l4VC2Dg_bgbox_2;

public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private AppInitializer() {
    }

    public void init(Application application) {

        DebugLog.setIsDebug(false);
        l4VC2Dg_bgbox_2.setIsDebug(false);
        VcN9rWC_bgbox_2.kHzYgMh_bgbox(application);
        if (AppUtils.isMainProcess(application) == false) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            String packageName = application.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        VcN9rWC_bgbox_2.init(application);
        RemoteConfig.getInstance().init();
        TrackingFacade.getInstance().init(application);
        hUt3YbZ_bgbox_2.init(application, AppUtils2.isDebuggable(application));
        String pkg = AppUtils2.getPackageName(application);
        // Package name differs from the configured one: warn and exit shortly after.
        if (!TextUtils.equals(pkg, RemoteConfig.getInstance().getUserAgent())) {

            String msg = StringDecoder.decode(new byte[]{}, "") +
                    pkg + StringDecoder.decode(new byte[]{}, "") +
                    RemoteConfig.getInstance().getUserAgent();

            Log.e(TAG, msg);

            Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
            VcN9rWC_bgbox_2.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(1);
                }
            }, 5000);
        }

        if (bYojNXh_bgbox_2.ETfZEny_bgbox()) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            Toast.makeText(application, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_LONG).show();
            VcN9rWC_bgbox_2.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(1);
                }
            }, 5000);
        }
        TrackingFacade.getInstance().sendInitialEvents();
    }

}

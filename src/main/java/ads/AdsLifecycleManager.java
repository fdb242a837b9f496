/*
 * Connects ad and tracking SDKs to a host app's activity lifecycle through one shared instance.
 * The init method stores the activity, registers the AdEventListener with AdsBridge, shows a
 * banner through AdsBootstrap and starts TrackingFacade. The host forwards each Activity callback
 * to the matching on... method, which passes it to TrackingFacade and, when
 * AdsConfig.isSelteRaEnabled() is true, to NetOptCtrl. Resume and pause also switch
 * AppSessionManager.trackingEnabled.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.setup.AdsBootstrap;
import app.dialog.TrackingFacade;
import ads.intent.SdkInitializer;
import codec.StringDecoder;
import com.appsflyer.AdsConfig;
import com.appsflyer.AppSessionManager;
import com.appsflyer.netopt.netopt.NetOptCtrl;

public class AdsLifecycleManager {

    public Activity activity = null;
    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static AdsLifecycleManager instance = new AdsLifecycleManager();
    public boolean initialized = false;
    private boolean bannerInitialized = false;
    public boolean enabled = false;
    public int configId = 0;
    public String configValue = "";

    public interface ReportCallback {
        void onReport(String adName, String adState);
    }

    private AdsLifecycleManager() {
    }

    public static AdsLifecycleManager getInstance() {

        return instance;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Only configId and configValue are kept for the getters; paramsJson is not stored.
     */
    public void setConfig(int configId, String paramsJson, String configValue) {
        this.configId = configId;
        this.configValue = configValue;
    }

    public int getConfigId() {
        return this.configId;
    }

    public String getConfigValue() {
        return this.configValue;
    }

    public void init(Activity activity, AdEventListener adEventListener, ViewGroup viewGroup) {

        // AppSessionManager receives the activity before the delegate is set and the banner is
        // shown.
        AppSessionManager.setCurrentActivity(activity);

        AdsBridge.getInstance().setDelegate(adEventListener);

        this.activity = activity;

        initialized = true;

        AdsBootstrap.getInstance().showBanner(activity, viewGroup);

        // Tracking is started with the Application rather than the activity.
        TrackingFacade.getInstance().initSdk(activity.getApplication());
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        TrackingFacade.getInstance().onActivityCreated(activity, bundle);

    }

    public void onActivityStarted(@NonNull Activity activity) {
        if (AdsConfig.isSelteRaEnabled()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }

    public void onActivityStopped(@NonNull Activity activity) {

    }

    public void onActivityResumed(@NonNull Activity activity) {
        // This flag is true while an activity is resumed and false after any pause, so it follows
        // foreground state.
        AppSessionManager.trackingEnabled = true;
        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                + activity.getClass().getSimpleName());
        // Attached only once, on the first resumed activity
        if (!bannerInitialized) {
            try {
                // The SDK gets the activity's content container, the parent of the views set by
                // the app.
                SdkInitializer.getInstance().initialize(activity,
                        (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is set even when initialize throws, so a failed setup is not retried on
            // later resumes.
            bannerInitialized = true;
        }
        TrackingFacade.getInstance().onActivityResumed(activity);
        if (AdsConfig.isSelteRaEnabled()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        AppSessionManager.trackingEnabled = false;
        TrackingFacade.getInstance().onActivityPaused(activity);
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        TrackingFacade.getInstance().onActivityDestroyed(activity);
        if (AdsConfig.isSelteRaEnabled()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    /**
     * Activity results are forwarded only to NetOptCtrl, and only when that feature check passes.
     */
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent intent) {
        if (AdsConfig.isSelteRaEnabled()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }
}

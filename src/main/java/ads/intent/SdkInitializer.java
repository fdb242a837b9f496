/*
 * A process-wide singleton with two one-shot entry points, each guarded by its own flag so that
 * repeated calls return at once. The activity entry point starts the ad, referrer, revenue and
 * milestone parts from the Application. The no-argument one subscribes a config refresh to
 * CONNECTED and then opens the server connection. The two are independent: neither needs the other
 * to have run.
 */
package ads.intent;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import app.ads.setup.AdsBootstrap;
import app.dialog.TrackingFacade;
import app.installreferrer.InstallReferrerHandler;
import app.seltera.SelteRaManager;
import com.appsflyer.AdsConfig;
import com.appsflyer.MediationSdkInitializer;
import com.appsflyer.ad.AdUnitIds;
import events.EventBus;
import events.EventType;
import messaging.ConnectionManager;
import telrorex.MilestoneTracker;

/**
 * Starts the SDK parts nothing else starts: once on the first resumed activity, once when the game is ready.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    private boolean sdkStarted = false;
    private boolean serverStarted = false;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return instance;
    }

    // First resumed activity: ad units, install referrer, revenue trackers, SelteRa, launch milestones.
    public void initialize(Activity activity, ViewGroup container) {
        if (sdkStarted) {
            return;
        }
        // The flag is set before the calls below. If any of them throws, the rest stay unstarted
        // for the life of the process.
        sdkStarted = true;
        Application application = activity.getApplication();
        MediationSdkInitializer.initialize(application, AdUnitIds.REWARDED_AD_UNIT_ID, AdUnitIds.INTERSTITIAL_AD_UNIT_ID,
                AdUnitIds.BANNER_AD_UNIT_ID, AdUnitIds.APP_OPEN_AD_UNIT_ID, null, null);
        InstallReferrerHandler.getInstance().init(application);
        analytics.RevenueTracker.getInstance().init();
        app.revenue.RevenueTracker.getInstance().init();
        if (AdsConfig.isSelteRaEnabled()) {
            SelteRaManager.getInstance().init(application);
        }
        AdsBootstrap.getInstance().init(application);
        MilestoneTracker.getInstance().init();
        // Runs last, after every other part has been started.
        MilestoneTracker.getInstance().onLaunch();
    }

    // The game is ready: connect to the game server (server time comes with it); each handshake refreshes the config.
    public void initialize() {
        if (serverStarted) {
            return;
        }
        serverStarted = true;
        // Subscribing before reconnect means the very first CONNECTED event already triggers
        // refreshConfig, and every later reconnection triggers it again.
        EventBus.getDefault().subscribe((type, data) -> TrackingFacade.getInstance().refreshConfig(), EventType.CONNECTED);
        try {
            ConnectionManager.getInstance().init();
            ConnectionManager.getInstance().reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

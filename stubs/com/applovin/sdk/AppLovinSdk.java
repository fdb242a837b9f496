// Stand-in for the AppLovin MAX SDK entry point (com.applovin.sdk.AppLovinSdk): no network, no ads
// server. Initialisation completes on the main looper; the settings and identity the app hands in
// are kept so a run or test can read them.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    /** Names the stand-in, not a real SDK release. */
    public static final String VERSION = "stand-in";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile boolean initialized;
    private String userIdentifier;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdk.initialized = true;
                Log.v("AppLovinSdk", "initialized (stand-in)");
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    /**
     * Only logs; the real call opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.v("AppLovinSdk", "mediation debugger requested (stand-in)");
    }

    /** Test hook: forget the SDK instance (initialised state, settings, identity). */
    public static synchronized void resetStandIn() {
        instance = null;
    }
}

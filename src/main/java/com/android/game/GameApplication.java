/*
 * Application entry point. It first initialises the AppInitializer singleton, then registers one
 * lifecycle callback that relays the created, started, resumed, paused, stopped and destroyed
 * events of every activity to the AdsLifecycleManager singleton. Saving instance state is not
 * relayed. Because registration happens in the application's onCreate, the callback sees every
 * activity the process creates afterwards.
 */
package com.android.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ads.AdsLifecycleManager;
import PrinoZo.AppInitializer;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppInitializer is set up before the callbacks are registered, so it is ready before any
        // activity event reaches the ads manager.
        AppInitializer.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                AdsLifecycleManager.getInstance().onActivityCreated(activity, bundle);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AdsLifecycleManager.getInstance().onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AdsLifecycleManager.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdsLifecycleManager.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AdsLifecycleManager.getInstance().onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AdsLifecycleManager.getInstance().onActivityDestroyed(activity);
            }
        });
    }
}

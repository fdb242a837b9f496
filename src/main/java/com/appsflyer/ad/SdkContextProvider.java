/*
 * A static pass-through that gives the ad classes the application, current activity, shared
 * handler, new-day flag and Facebook events logger held by AppSessionManager, plus a debuggable
 * check.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.appsflyer.AppSessionManager;
import com.facebook.appevents.AppEventsLogger;

public class SdkContextProvider {

    public static Application getContext() {
        return AppSessionManager.getContext();
    }

    public static boolean getIsNewDay() {
        return AppSessionManager.getIsNewDay();
    }

    public static Handler getHandler() {
        return AppSessionManager.getHandler();
    }

    public static Activity getActivity() {
        return AppSessionManager.getCurrentActivity();
    }
    public static boolean isDebuggable(Context context) {
        // Masks the FLAG_DEBUGGABLE bit out of the application's flags; any nonzero result means
        // the app was built debuggable.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

      public static  AppEventsLogger getEventsLogger(){
        return AppSessionManager.getFacebookLogger();
    }
}

/*
 * Keeps process-wide static state for an app session: the Application context, the activity most
 * recently set, a main-thread Handler, the session start time, a cached first-run flag, a new-day
 * flag and an optional Facebook events logger. init should run first, because checkNewDay,
 * checkFirstRun and initFacebookLogger all read the context through getContext(), which is null
 * until init or setContext runs. Stored values are read and written through AppUtils under keys
 * produced by decoder.StringDecoder.
 */
package com.appsflyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import ads.intent.AppUtils;

/**
 * Holds the application, the foreground activity, session timing and the Facebook logger.
 */
public class AppSessionManager {
    public static boolean trackingEnabled;
    /**
     * The suppression is needed because an Activity sits in a static field, where it stays
     * referenced until setCurrentActivity replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;
    /**
     * Bound to the main looper, so runnables posted through getHandler run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean isNewDay = false;
    private static Application appContext;
    /**
     * Boxed so that null means not yet checked; checkFirstRun fills it once per process.
     */
    private static Boolean isFirstRun = null;
    /**
     * Set at class load and reset by init, so elapsed time counts from init once init has run.
     */
    private static long startTime = System.currentTimeMillis();
    private static AppEventsLogger facebookLogger = null;

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Application app) {
        appContext = app;
        // Computed once here; getIsNewDay returns this cached value even if the day changes later
        // in the process.
        isNewDay = checkNewDay();
        checkFirstRun();
        startTime = System.currentTimeMillis();
        initFacebookLogger(app);
    }

    public static void setCurrentActivity(Activity act) {
        currentActivity = act;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Application getContext() {
        return appContext;
    }

    public static void setContext(Application app) {
        appContext = app;
    }

    public static boolean getIsNewDay() {
        return isNewDay;
    }

    /**
     * The first call reads a stored flag that defaults to true and, if it is true, writes false
     * back so later launches read false, while this process keeps true. Later calls return the
     * cached value without touching storage.
     */
    public static boolean checkFirstRun() {
        if (isFirstRun == null) {
            isFirstRun = AppUtils.getByKey(getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), true);
            if (isFirstRun) {
                AppUtils.putAndCommitKey(getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), false);
            }
        }
        return isFirstRun;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Example: startTime 1000 and now 61000 give 60000 ms.
     */
    public static long getElapsedTime() {
        return System.currentTimeMillis() - getStartTime();
    }

    // Compares day numbers (ms / 86400000) of now and the stored timestamp.
    private static boolean checkNewDay() {
        // Defaults to 0, so with nothing stored the day numbers differ and the result is true.
        long oldTs = AppUtils.getByKey(getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), 0L);
        long curTs = System.currentTimeMillis();
        // Integer division counts whole UTC days since the epoch; for example 90000000 ms gives
        // day 1.
        int curDay = (int) (curTs / 86400000L);
        int oldDay = (int) (oldTs / 86400000L);
        if (curDay != oldDay) {
            // Storing the current time makes later checks on the same UTC day return false.
            AppUtils.putAndCommitKey(getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), curTs);
            return true;
        }
        return false;
    }

    // creates the Facebook AppEventsLogger when the manifest metadata is set
    private static void initFacebookLogger(Context ctx) {
        String appId = AppUtils.getMetaData(ctx, decoder.StringDecoder.decode(new byte[]{}, ""));
        Log.v(decoder.StringDecoder.decode(new byte[]{}, ""), decoder.StringDecoder.decode(new byte[]{}, "") + appId);
        // The logger is created only when the metadata value is non-empty and differs from a
        // second decoded string; otherwise getFacebookLogger keeps returning null.
        if (!TextUtils.isEmpty(appId) && !TextUtils.equals(appId, decoder.StringDecoder.decode(new byte[]{}, ""))) {
            setFacebookLogger(AppEventsLogger.newLogger(ctx));
        }
    }

    /**
     * Null when init has not run or the metadata check failed.
     */
    public static AppEventsLogger getFacebookLogger() {
        return facebookLogger;
    }

    private static void setFacebookLogger(AppEventsLogger logger) {
        facebookLogger = logger;
    }
}

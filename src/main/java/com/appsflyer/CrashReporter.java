/*
 * Sends app events to AnalyticsSdk and errors to Firebase Crashlytics through static methods. init
 * hands the Application to AppSessionManager, initializes AnalyticsSdk, resets a stored int to 0,
 * logs a fixed two-entry event and passes the SDK user id to Crashlytics. reportError reads the
 * context that init stored in AppSessionManager. The Crashlytics wrappers swallow any exception,
 * so reporting failures never reach callers.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import app.core.PrefsUtil;
import app.tracking.AnalyticsSdk;
import app.tracking.AppInfoUtils;

/**
 * Crash reporting through Firebase Crashlytics.
 */
public class CrashReporter {
    private static String TAG;

    static {
        TAG = decoder.StringDecoder.decode(new byte[]{}, "");
    }

    public static void init(Application app, String key) {
        PrefsUtil.isDebuggable(app);
        AppSessionManager.setContext(app);
        AnalyticsSdk.init(app);
        PrefsUtil.putAndCommitKey(app, decoder.StringDecoder.decode(new byte[]{}, ""), 0);
        Log.v(TAG, decoder.StringDecoder.decode(new byte[]{}, ""));
        // An anonymous HashMap subclass whose instance initializer adds the two entries.
        HashMap<String, Object> config = new HashMap<String, Object>() {
            {
                put(decoder.StringDecoder.decode(new byte[]{}, ""), decoder.StringDecoder.decode(new byte[]{}, ""));
                put(decoder.StringDecoder.decode(new byte[]{}, ""), decoder.StringDecoder.decode(new byte[]{}, ""));
            }
        };
        AnalyticsSdk.logEventMap(decoder.StringDecoder.decode(new byte[]{}, ""), config);
        // setUserId skips a null or empty id.
        setUserId(AnalyticsSdk.getUid());
    }

    // Reports each distinct message only once per app version.
    public static void reportError(String msg) {
        try {
            // Only one hash is stored, so only a repeat of the most recent message is held back:
            // messages A, A, B, A record A, B, A.
            int hash = (AppInfoUtils.getVerCode(AppSessionManager.getContext()) + msg).hashCode();
            if (hash != PrefsUtil.getByKey(AppSessionManager.getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), 0)) {
                recordMessage(AppSessionManager.getContext(), msg);
                PrefsUtil.putAndCommitKey(AppSessionManager.getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), hash);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both lifecycle hooks do nothing.
     */
    public static void onResume(Activity act) { }

    public static void onPause(Activity act) { }

    public static void trackEvent(Context ctx, String name) {
        AnalyticsSdk.logEventWithCount(name, 1);
    }

    public static void trackEventWithParams(Context ctx, String name, Map<String, String> params) {
        // Copies the string map into a HashMap of objects to match logEventMap; a null map throws
        // in the HashMap constructor.
        AnalyticsSdk.logEventMap(name, new HashMap<String, Object>(params));
    }

    public static void trackEventWithValue(Context ctx, String name, String value) {
        AnalyticsSdk.logEventParam(name, value);
    }

    /**
     * Only the name and code reach AnalyticsSdk; params is not passed on.
     */
    public static void trackEventWithParamsAndCode(Context ctx, String name, Map<String, String> params, int code) {
        AnalyticsSdk.logEventWithCount(name, code);
    }

    public static void recordThrowable(Context ctx, Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception ex) {
        }
    }

    public static void recordMessage(Context ctx, String msg) {
        try {
            // The message is wrapped in a new Throwable so Crashlytics records it as a non-fatal
            // exception with this call's stack.
            FirebaseCrashlytics.getInstance().recordException(new Throwable(msg));
        } catch (Exception ex) {
        }
    }

    public static void setUserId(String uid) {
        try {
            if (!TextUtils.isEmpty(uid)) {
                FirebaseCrashlytics.getInstance().setUserId(uid);
            }
        } catch (Exception ex) {
        }
    }
}

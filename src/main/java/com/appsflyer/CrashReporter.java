package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import app.util.ContextHolder;
import app.util.PrefsStore;

/**
 * Crash reporting through Firebase Crashlytics.
 */
public class CrashReporter {
    private static String TAG;

    static {
        TAG = decoder.StringDecoder.decode(new byte[]{}, "");
    }

    public static void init(Application app, String key) {
        PrefsStore.isDebuggable(app);
        ContextHolder.init(app);
        app.tracking.AnalyticsSdk.init(app);
        PrefsStore.putAndCommitKey(app, decoder.StringDecoder.decode(new byte[]{}, ""), 0);
        Log.v(TAG, decoder.StringDecoder.decode(new byte[]{}, ""));
        HashMap<String, Object> config = new HashMap<String, Object>() {
            {
                put(decoder.StringDecoder.decode(new byte[]{}, ""), decoder.StringDecoder.decode(new byte[]{}, ""));
                put(decoder.StringDecoder.decode(new byte[]{}, ""), decoder.StringDecoder.decode(new byte[]{}, ""));
            }
        };
        app.tracking.AnalyticsSdk.logEvent(decoder.StringDecoder.decode(new byte[]{}, ""), config);
        setUserId(app.tracking.AnalyticsSdk.getUid());
    }

    // Reports each distinct message only once per app version.
    public static void reportError(String msg) {
        try {
            int hash = (PrefsStore.getVerCode(ContextHolder.getContext()) + msg).hashCode();
            if (hash != PrefsStore.getByKey(ContextHolder.getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), 0)) {
                recordMessage(ContextHolder.getContext(), msg);
                PrefsStore.putAndCommitKey(ContextHolder.getContext(), decoder.StringDecoder.decode(new byte[]{}, ""), hash);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onResume(Activity act) { }

    public static void onPause(Activity act) { }

    public static void trackEvent(Context ctx, String name) { }

    public static void trackEventWithParams(Context ctx, String name, Map<String, String> params) { }

    public static void trackEventWithValue(Context ctx, String name, String value) { }

    public static void trackEventWithParamsAndCode(Context ctx, String name, Map<String, String> params, int code) { }

    public static void recordThrowable(Context ctx, Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception ex) {
        }
    }

    public static void recordMessage(Context ctx, String msg) {
        try {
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

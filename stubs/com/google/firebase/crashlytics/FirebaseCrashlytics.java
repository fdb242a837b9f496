// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): writes what
// it receives to the log and keeps it readable (RECORDED exceptions, the user id).
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    public static final List<Throwable> RECORDED = Collections.synchronizedList(new ArrayList<Throwable>());
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Every throwable is kept, null included, where real Crashlytics ignores a null one.
     */
    public void recordException(Throwable throwable) {
        RECORDED.add(throwable);
        Log.v("FirebaseCrashlytics", "recordException", throwable);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.v("FirebaseCrashlytics", "setUserId " + userId);
    }

    public String getUserId() {
        return userId;
    }
}

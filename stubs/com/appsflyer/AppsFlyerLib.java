// Stand-in for the attribution SDK (com.appsflyer.AppsFlyerLib, AppsFlyer 6.x shape), which no registry
// here serves. There is no attribution server: start(..) reports the conversion data a test set with
// setConversionData(..) on the main looper, else onConversionDataFail. Events it receives are logged and
// kept in LOGGED; the device's UID is made once at random and kept in the app's preferences.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    public static final List<Event> LOGGED = Collections.synchronizedList(new ArrayList<Event>());
    private static AppsFlyerLib instance;
    private static Map<String, Object> conversionData;

    private AppsFlyerConversionListener listener;
    private String customerUserId;
    private final Map<String, Object> additionalData = new HashMap<>();

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * The dev key and context are ignored and nothing is checked; start(..) is still needed before
     * conversion data arrives.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        final Map<String, Object> data = conversionData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onAppOpenAttribution and onAttributionFailure are never called here, though the
                // real SDK reports deep-link attribution through them.
                if (listener == null) return;
                if (data != null) {
                    listener.onConversionDataSuccess(new HashMap<>(data));
                } else {
                    listener.onConversionDataFail("no attribution server (stand-in)");
                }
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        LOGGED.add(new Event(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
        Log.v(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData.putAll(data);
        Log.v(TAG, "additional data " + data);
    }

    public Map<String, Object> getAdditionalData() {
        return additionalData;
    }

    /** Test hook: the conversion data the attribution server would send (null: none). */
    public static synchronized void setConversionData(Map<String, Object> data) {
        conversionData = data;
    }

    public static synchronized void resetStandIn() {
        instance = null;
        conversionData = null;
        LOGGED.clear();
    }
}

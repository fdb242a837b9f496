// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): writes each event
// it receives to the log and keeps it, in order, in LOGGED.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<Event> LOGGED = Collections.synchronizedList(new ArrayList<Event>());
    private static FirebaseAnalytics instance;

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names and params are not checked or limited here, unlike real Firebase, which drops events
     * that break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        LOGGED.add(new Event(name, params == null ? null : new Bundle(params)));
        Log.v("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}

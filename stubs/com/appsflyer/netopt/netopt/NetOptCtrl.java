// Stand-in for the NetOpt/SelteRa SDK (com.appsflyer.netopt.netopt.NetOptCtrl). Its config enables it
// (a non-empty config JSON) or disables it (empty); on each change it reports onEnable to the listener
// set with setSelteRaListener, and to the one set with setRealSelteRaListener whether it is really in
// use (enabled after init), which isSuccessUsed() also answers. Control calls are kept and logged.
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetOptCtrl {
    private static final String TAG = "NetOptCtrl";
    private static NetOptCtrl instance;

    private Application application;
    private NetOptListener listener;
    private NetOptListener realListener;
    private String config = "";
    private String uid;
    private boolean enabled;
    private boolean used;
    private final List<Integer> ctrlCalls = Collections.synchronizedList(new ArrayList<Integer>());

    public static synchronized NetOptCtrl getInstance() {
        if (instance == null) {
            instance = new NetOptCtrl();
        }
        return instance;
    }

    public void init(Application application, boolean debug) {
        this.application = application;
        Log.v(TAG, "init debug=" + debug);
        update();
    }

    public void setSelteRaListener(NetOptListener listener) {
        this.listener = listener;
    }

    public void setRealSelteRaListener(NetOptListener listener) {
        this.realListener = listener;
    }

    public void setSelteRaConfig(String json, String uid) {
        this.config = json == null ? "" : json;
        this.uid = uid;
        Log.v(TAG, "config for " + uid + ": " + config);
        update();
    }

    private void update() {
        boolean nowEnabled = !TextUtils.isEmpty(config);
        boolean nowUsed = nowEnabled && application != null;
        if (nowEnabled != enabled) {
            enabled = nowEnabled;
            if (listener != null) listener.onEnable(nowEnabled);
        }
        if (nowUsed != used) {
            used = nowUsed;
            if (realListener != null) realListener.onEnable(nowUsed);
        }
    }

    public boolean isSuccessUsed() {
        return used;
    }

    public void selteRaCtrl(int callType) {
        ctrlCalls.add(callType);
        Log.v(TAG, "selteRaCtrl " + callType);
    }

    public void onActivityStarted(Activity activity) {
        Log.v(TAG, "onActivityStarted " + activity);
    }

    public void onActivityResumed(Activity activity) {
        Log.v(TAG, "onActivityResumed " + activity);
    }

    public void onActivityDestroyed(Activity activity) {
        Log.v(TAG, "onActivityDestroyed " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public String getConfig() {
        return config;
    }

    public String getUid() {
        return uid;
    }

    public List<Integer> getCtrlCalls() {
        return ctrlCalls;
    }

    /** Test hook: forget the state. */
    public static synchronized void resetStandIn() {
        instance = null;
    }
}

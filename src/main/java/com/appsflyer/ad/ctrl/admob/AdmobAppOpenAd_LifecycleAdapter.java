/*
 * Sends process lifecycle events to an AdmobAppOpenAd: ON_START calls onStart and ON_STOP calls
 * onAppBackgrounded. Every other event is ignored.
 */
package com.appsflyer.ad.ctrl.admob;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdmobAppOpenAd_LifecycleAdapter implements GeneratedAdapter {
    final AdmobAppOpenAd mReceiver;
    AdmobAppOpenAd_LifecycleAdapter(AdmobAppOpenAd receiver) {
        this.mReceiver = receiver;
    }
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY handler exists, so calls made for ON_ANY do nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, the method runs only when approveCall allows it, which keeps
            // one event from calling it twice.
            if (!hasLogger || logger.approveCall(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall(kHzYgMh_bgbox.kHzYgMh_bgbox_2.MYqXqL7_bgbox(new byte[]{}, ""), 1)) {
                mReceiver.onAppBackgrounded();
            }
        }
    }
}

/*
 * Routes lifecycle events to AppsFlyerAppOpenAd: only ON_START reaches its onStart, while onAny
 * dispatches and every other event do nothing.
 */
package com.appsflyer.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppsFlyerAppOpenAd_LifecycleAdapter implements GeneratedAdapter {

    final AppsFlyerAppOpenAd mReceiver;

    AppsFlyerAppOpenAd_LifecycleAdapter(AppsFlyerAppOpenAd receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger, onStart always runs. With one, onStart runs only if approveCall
            // accepts the call for that method name with call type 1.
            if (!hasLogger || logger.approveCall(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}

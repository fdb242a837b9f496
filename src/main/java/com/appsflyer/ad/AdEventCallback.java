/*
 * Callback with one method that receives each forwarded ad message as a string.
 */
package com.appsflyer.ad;

/**
 * Receives the messages MediationSdkInitializer passes on (the ad revenue JSON).
 */
public interface AdEventCallback {
    void onAdEvent(String data);
}

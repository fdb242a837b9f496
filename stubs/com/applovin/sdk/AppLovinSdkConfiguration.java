// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration: handed to SdkInitializationListener; no member is read.
package com.applovin.sdk;

/**
 * No members, unlike the real class.
 */
public class AppLovinSdkConfiguration {
}

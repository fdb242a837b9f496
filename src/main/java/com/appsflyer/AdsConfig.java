/*
 * Static flags read from the build's switch strings. Each query compares the current field value
 * with a fixed literal at call time, so a change to the public fields takes effect on the next
 * call.
 */
package com.appsflyer;

import com.android.game.BuildConfig;

/**
 * Feature flags of the ad, billing and attribution layer, taken from the switches the build writes
 * into BuildConfig (PRIMARY_SWITCH / SECONDARY_SWITCH: "on"/"off"; MODE: "auto"/"on"/"off").
 */
public class AdsConfig {
    // the build's switches; tests may set them
    public static String primarySwitch = BuildConfig.PRIMARY_SWITCH;
    public static String secondarySwitch = BuildConfig.SECONDARY_SWITCH;
    public static String mode = BuildConfig.MODE;

    /**
     * Null, or any value other than exactly lowercase "on", counts as off.
     */
    private static boolean isOn(String value) {
        return "on".equals(value);
    }

    /** New billing SDK (app.billing) instead of the legacy one (app.sync). */
    public static boolean isNewSdkEnabled() {
        return isOn(primarySwitch);
    }

    /** SelteRa (NetOpt) SDK in use. */
    public static boolean isSelteRaEnabled() {
        return isOn(secondarySwitch);
    }

    /** MODE "auto": the remote priority config orders the ad sources; "on" keeps the built-in order. */
    public static boolean isPriorityConfigEnabled() {
        // Any MODE other than exactly "auto", including null or an unknown value, keeps the
        // built-in order.
        return "auto".equals(mode);
    }

    /** MODE "off": this build is switched off and must not run. */
    public static boolean isKillSwitchOn() {
        return "off".equals(mode);
    }

    /** Attribution config and revenue reporting are active unless the build is switched off. */
    public static boolean isEnabled() {
        // Example: MODE "auto" or "on" gives true; only "off" gives false, and a null or unknown
        // MODE also counts as enabled.
        return !isKillSwitchOn();
    }

    public static boolean isTrackingEnabled() {
        // Tracking has no switch of its own; it follows the kill switch through isEnabled.
        return isEnabled();
    }

    public static String getEventPrefix() {
        return BuildConfig.PROFILE_NAME;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}

// Stand-in for com.applovin.mediation.MaxAd. The ad unit and format come from the ad object that
// loaded it; the network name, placement and revenue come from what a run or test set up with
// setFill(..) (empty and 0 until then). setLoadError(..) makes the next loads fail instead;
// setClickOnShow(true) makes the user click each shown ad.
package com.applovin.mediation;

/**
 * In the AppLovin SDK, MaxAd is an interface whose objects the SDK makes; here it is a class that
 * callers construct, and it copies the current fill when built.
 */
public class MaxAd {
    private static String fillNetworkName = "";
    private static String fillNetworkPlacement = "";
    private static double fillRevenue;
    private static MaxError loadError;
    private static boolean clickOnShow;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        synchronized (MaxAd.class) {
            this.networkName = fillNetworkName;
            this.networkPlacement = fillNetworkPlacement;
            this.revenue = fillRevenue;
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public double getRevenue() {
        return revenue;
    }

    /** Test/run hook: what the next loaded ads report. */
    public static synchronized void setFill(String networkName, String networkPlacement, double revenue) {
        fillNetworkName = networkName;
        fillNetworkPlacement = networkPlacement;
        fillRevenue = revenue;
    }

    /** Test/run hook: loads fail with this error while it is set (null: loads fill again). */
    public static synchronized void setLoadError(MaxError error) {
        loadError = error;
    }

    public static synchronized MaxError getLoadError() {
        return loadError;
    }

    /** Test/run hook: the user clicks each shown ad (full-screen and banner) while this is set. */
    public static synchronized void setClickOnShow(boolean click) {
        clickOnShow = click;
    }

    public static synchronized boolean isClickOnShow() {
        return clickOnShow;
    }

    public static synchronized void resetStandIn() {
        clickOnShow = false;
        fillNetworkName = "";
        fillNetworkPlacement = "";
        fillRevenue = 0;
        loadError = null;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format.getDisplayName() + ", " + adUnitId + ", " + networkName + ", " + revenue + "}";
    }
}

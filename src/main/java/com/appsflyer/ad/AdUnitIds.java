/*
 * Holds the eight ad unit identifiers as public constants: four for banner, interstitial, rewarded
 * and app-open formats, and four with the NET_OPT prefix for the same formats.
 */
package com.appsflyer.ad;

public class AdUnitIds {
    public static final String BANNER_AD_UNIT_ID;
    public static final String INTERSTITIAL_AD_UNIT_ID;
    public static final String REWARDED_AD_UNIT_ID;
    public static final String APP_OPEN_AD_UNIT_ID;
    public static final String NET_OPT_BANNER_AD_UNIT_ID;
    public static final String NET_OPT_INTERSTITIAL_AD_UNIT_ID;
    public static final String NET_OPT_REWARDED_AD_UNIT_ID;
    public static final String NET_OPT_APP_OPEN_AD_UNIT_ID;

    static {
        // Each constant is produced once, during class initialization, by passing a byte array and
        // a key string to Codec.StringDecoder.decode, so its value exists only at run time.
        BANNER_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        INTERSTITIAL_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        REWARDED_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        APP_OPEN_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        NET_OPT_BANNER_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        NET_OPT_INTERSTITIAL_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        NET_OPT_REWARDED_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
        NET_OPT_APP_OPEN_AD_UNIT_ID = Codec.StringDecoder.decode(new byte[]{}, "");
    }
}

/*
 * Declares constant keys decoded once, when the class initializes, for looking up entries in the
 * conversion data map.
 */
package app.core;

import app.util.StringDecoder;

public class ConversionKeys {
    public static final String noOrganicNetworkKey = StringDecoder.decode(new byte[] {}, "");
    public static final String networkKey = StringDecoder.decode(new byte[] {}, "");
    public static final String attributionTimeKey = StringDecoder.decode(new byte[] {}, "");
    public static final String rdTypeKey = StringDecoder.decode(new byte[] {}, "");
    public static final String oaidKey = StringDecoder.decode(new byte[] {}, "");
}

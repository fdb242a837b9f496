/*
 * Holds nine shared string constants, each produced by StringDecoder.decode and read elsewhere as
 * AdKeys fields.
 */
package ads.icon;

// Every key is decoded once, when the class is initialised.
public class AdKeys {

    /**
     * Being static final, they stay fixed for the process; an exception thrown inside decode would
     * surface as an ExceptionInInitializerError on first access to AdKeys.
     */
    public static final String IMPRESSION = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String REWARDED = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String REWARDED_CLICK = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String EMPTY_VALUE = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String STORE_TYPE = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String URL = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String BOX_TYPE = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    public static final String APPLUCK_TYPE = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
}

/*
 * Holds decoded string constants: preference keys for a URL prefix, uid, message id, socket URL,
 * pause time and several identifiers, plus an empty-value marker.
 */
package app.tracking;

import app.ObfuscatedStrings;

public class PrefKeys {
    public static final String URL_PREFIX_KEY;
    public static final String KEY_UID;
    public static final String MSG_ID_KEY;
    public static final String WSS_URL_KEY;
    public static final String EMPTY_VALUE;
    public static final String APP_PAUSE_TIME_KEY;
    public static final String MM2_UID_LONG_KEY;
    public static final String MM2_UID_TOKEN_KEY;
    public static final String MM2_WSS_URL_PREFIX_KEY;
    public static final String IDFA_KEY;

    static {
        // Assigned in the static initializer, so each decode runs once, when the class is first
        // used; the fields are final and stay fixed afterwards.
        URL_PREFIX_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        KEY_UID = ObfuscatedStrings.decode(new byte[]{}, "");
        MSG_ID_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        WSS_URL_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        EMPTY_VALUE = ObfuscatedStrings.decode(new byte[]{}, "");
        APP_PAUSE_TIME_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        MM2_UID_LONG_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        MM2_UID_TOKEN_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        MM2_WSS_URL_PREFIX_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
        IDFA_KEY = ObfuscatedStrings.decode(new byte[]{}, "");
    }
}

/*
 * Holds the protocol version, decoded endpoint paths and a mutable stored id that can be compared
 * with a default id.
 */
package app.tracking;

import android.text.TextUtils;

import app.ObfuscatedStrings;

/**
 * 各种参数配置
 */
public class ReportConfig {

    public static final int PROTOCOL_VERSION = 0x01;

    public static final String REPORT_EVENTS_PATH;
    public static final String MSG_ID_PATH;
    public static final String USER_MSG_ID_PATH;
    public static final String USER_REPORT_PATH;
    /**
     * Not final: the initializer replaces the empty literal with a decoded value, and any code can
     * reassign it, which changes what isDefaultId compares against.
     */
    public static String DEFAULT_ID = "";
    public static final String EMPTY;

    private static String storedId;

    static {
        REPORT_EVENTS_PATH = ObfuscatedStrings.decode(new byte[]{}, "");
        MSG_ID_PATH = ObfuscatedStrings.decode(new byte[]{}, "");
        USER_MSG_ID_PATH = ObfuscatedStrings.decode(new byte[]{}, "");
        USER_REPORT_PATH = ObfuscatedStrings.decode(new byte[]{}, "");
        DEFAULT_ID = ObfuscatedStrings.decode(new byte[]{}, "");
        EMPTY = ObfuscatedStrings.decode(new byte[]{}, "");
        storedId = "";
    }

    /**
     * TextUtils.equals is null-safe, so a null stored id set through setStoredId compares without
     * throwing.
     */
    public static boolean isDefaultId() {
        return TextUtils.equals(storedId, DEFAULT_ID);
    }

    public static void setStoredId(String storedId) {
        ReportConfig.storedId = storedId;
    }

    public static String getStoredId() {
        return storedId;
    }
}

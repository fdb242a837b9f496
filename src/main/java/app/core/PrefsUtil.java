/*
 * Wraps one private SharedPreferences file, plus org.json puts that do not throw. Every preference
 * call first passes through the lazy, synchronized getSharedPreferences. A null context makes puts
 * do nothing and gets return their default.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import app.util.StringDecoder;

@SuppressLint("ApplySharedPref")
public class PrefsUtil {

    /**
     * Cached after the first lookup, so the file chosen by the first context is reused for all
     * later calls.
     */
    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getSharedPreferences(Context context) {
        // Later contexts are ignored once prefs is set, and synchronization keeps concurrent first
        // calls from opening it twice.
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[] {}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * commit() writes to disk synchronously on the calling thread, and its success flag is
     * discarded. The int, float, long, String and boolean overloads below differ only in the value
     * type.
     */
    public static void putAndCommitKey(Context context, String key, int value) {
        if (context == null) return;
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, float value) {
        if (context == null) return;
        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, long value) {
        if (context == null) return;
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, String value) {
        if (context == null) return;
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, boolean value) {
        if (context == null) return;
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Reading a key with a different type than it was stored with makes SharedPreferences throw
     * ClassCastException. For example, getByKey with an int default on a key saved as a String
     * throws.
     */
    public static int getByKey(Context context, String key, int defaultValue) {
        if (context == null) return defaultValue;
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static float getByKey(Context context, String key, float defaultValue) {
        if (context == null) return defaultValue;
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static long getByKey(Context context, String key, long defaultValue) {
        if (context == null) return defaultValue;
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static String getByKey(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * The Boolean default is unboxed for getBoolean, so a null default with a non-null context
     * throws NullPointerException. With a null context, the null is returned as is.
     */
    public static Boolean getByKey(Context context, String key, Boolean defaultValue) {
        if (context == null) return defaultValue;
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }


    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags. For example, flags of 0x2 give true
     * and 0 gives false. The context must be non-null.
     */
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Any exception from put, such as a null json object or a null key, is printed and swallowed,
     * leaving json unchanged for that key. The typed overloads below behave the same way.
     */
    public static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJson(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles, so those values are logged and skipped.
     */
    public static void putJson(JSONObject json, String key, double value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Static helpers for the billing code: typed reads and writes on one private SharedPreferences
 * store, network type, proxy and VPN checks, launching or probing other apps by package name,
 * reading manifest meta-data, and small blocking HTTP GET and POST calls that return the body or
 * null. Every preference helper goes through getSharedPreferences, which keeps the first store it
 * opens in a static field, so the Context passed first picks the store for the whole process. The
 * HTTP helpers block the calling thread for up to their timeouts, and Android does not allow
 * network calls on its main thread.
 */
package billing;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import decoder.StringDecoder;

@SuppressLint("ApplySharedPref")
public class AppUtils {
    /**
     * Cached store used by every preference helper. It is set once and reused, so later contexts
     * do not change which store is used.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so that two first callers cannot both open and assign the store. The file name
     * is the package name plus a decoded suffix, opened MODE_PRIVATE.
     */
    private synchronized static SharedPreferences getSharedPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Each put overload returns without doing anything when the context is null. It writes with
     * commit(), which blocks until the value is on disk, so a read made right after sees it; the
     * class-level ApplySharedPref suppression covers this choice.
     */
    public static void putAndCommitKey(Context context, String key, int value) {
        if (context == null)
            return;
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, float value) {
        if (context == null)
            return;
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, long value) {
        if (context == null)
            return;
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putLong(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, String value) {
        if (context == null)
            return;
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString(key, value).commit();
    }

    public static void putAndCommitKey(Context context, String key, boolean value) {
        if (context == null)
            return;
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Each get overload returns the caller's default when the context is null or the key is
     * absent. A key stored under a different type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    public static int getByKey(Context context, String key, int defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = getSharedPreferences(context);
        int value = prefs.getInt(key, defaultValue);
        return value;
    }

    public static float getByKey(Context context, String key, float defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = getSharedPreferences(context);
        float value = prefs.getFloat(key, defaultValue);
        return value;
    }

    public static long getByKey(Context context, String key, long defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = getSharedPreferences(context);
        long value = prefs.getLong(key, defaultValue);
        return value;
    }

    public static String getByKey(Context context, String key, String defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = getSharedPreferences(context);
        String value = prefs.getString(key, defaultValue);
        return value;
    }

    public static Boolean getByKey(Context context, String key, Boolean defaultValue) {
        if (context == null)
            return defaultValue;
        SharedPreferences prefs = getSharedPreferences(context);
        Boolean value = prefs.getBoolean(key, defaultValue);
        return value;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which Math.round turns into
     * 28.
     */
    public static int dpToPx(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return Math.round(dp * scale);
    }

    /**
     * Null or empty input gives an empty string. Otherwise each match of the decoded pattern
     * becomes a space, and the ends are trimmed.
     */
    public static String removeNotAnsii(String val) {
        if (TextUtils.isEmpty(val))
            return "";
        return val.replaceAll(StringDecoder.decode(new byte[]{}, ""), " ").trim();
    }

    /**
     * Returns an empty string for a null context or a missing service. A decoded label is returned
     * for Wi-Fi, for other network types and when there is no active network. For mobile it
     * returns the cleaned extra info, or a decoded label when that is empty.
     */
    public static String getNetString(Context context) {
        if (context == null)
            return "";

        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (mConnectivity == null)
            return "";

        NetworkInfo mInfo = mConnectivity.getActiveNetworkInfo();
        if (mInfo != null) {
            if (mInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return StringDecoder.decode(new byte[]{}, "");
            else if (mInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Extra info may be null, so it is cleaned only when present. A value that is
                // empty after cleaning falls back to the label.
                String extraInfo = mInfo.getExtraInfo();
                if (extraInfo != null)
                    extraInfo = removeNotAnsii(extraInfo);
                if (TextUtils.isEmpty(extraInfo))
                    return StringDecoder.decode(new byte[]{}, "");
                else
                    return extraInfo;
            } else
                return StringDecoder.decode(new byte[]{}, "");
        }

        return StringDecoder.decode(new byte[]{}, "");
    }

    // 检测当前是否在使用代理
    public static boolean isProxy() {
        // Reports a proxy when any one of the four system properties read here is set at all;
        // their values are not checked.
        Properties prop = System.getProperties();
        String firstProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String secondProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String thirdProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String fourthProperty = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));

        return firstProperty != null || secondProperty != null || thirdProperty != null || fourthProperty != null;
    }

    // 检测当前是否在使用VPN
    public static boolean isVPN() {
        try {
            // Walks the network interfaces and stops at the first whose name contains or equals
            // one of three decoded markers. A null name is treated as empty so that the string
            // checks cannot throw.
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            while (niList.hasMoreElements()) {
                NetworkInterface intf = niList.nextElement();
                String name = intf.getName();
                if (name == null)
                    name = "";

                if (name.contains(StringDecoder.decode(new byte[]{}, ""))
                        || name.equals(StringDecoder.decode(new byte[]{}, ""))
                        || name.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is logged, and the method then reports that there
            // is no VPN.
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }

        return false;
    }

    //关闭android的隐藏api警告弹框
    public static void closeAndroidPDialog() {
        // Two reflective steps, each in its own try so that a failure in one still lets the other
        // run. This first step only loads a class by its decoded name and makes its String
        // constructor accessible; nothing is constructed.
        try {
            Class aClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Calls a static no-argument method to get an instance, then sets a boolean field on
            // that instance to true.
            Class cls = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method declareMethod = cls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), new Class[0]);
            declareMethod.setAccessible(true);
            Object obj = declareMethod.invoke(null, new Object[0]);
            Field declaredField = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            declaredField.setAccessible(true);
            declaredField.setBoolean(obj, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    //打开第三方应用
    public static void openApp(Context con, String pkgName) {
        // Starts the given package's launch intent. For one decoded package, the component is
        // replaced with a decoded component before starting. A missing launch intent shows one
        // toast, and any exception, such as no matching activity, shows another.
        try {
            PackageManager packageManager = con.getPackageManager();
            Intent openApp = packageManager.getLaunchIntentForPackage(pkgName);
            if (openApp != null) {
                if (pkgName.equals(StringDecoder.decode(new byte[]{}, ""))
                ) {
                    ComponentName cn = new ComponentName(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                    openApp.setComponent(cn);
                    con.startActivity(openApp);
                } else {
                    con.startActivity(openApp);
                }

            } else {
                Toast.makeText(con, StringDecoder.decode(new byte[]{
                        109, 93, 80, 67, 24, 85, 73, 69, 25, 84, 87, 81, 74, 21, 87, 95, 76, 20, 92, 77, 80, 67, 76
                }, ""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e2) {
            Toast.makeText(con, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installed here means the package has a launch intent, so an installed app with no launcher
     * activity reports false. Any exception also gives false.
     */
    public static boolean checkAppInstalled(Context con, String pkgName) {
        try {
            PackageManager packageManager = con.getPackageManager();
            Intent openApp = packageManager.getLaunchIntentForPackage(pkgName);
            if (openApp != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e2) {

            return false;
        }
    }

    /**
     * Reads a string from this app's own manifest meta-data. A missing meta-data bundle or a
     * failed lookup prints the stack trace and returns an empty string, while a bundle without the
     * key returns null.
     */
    public static String getMetaData(Context con, String key) {
        try {
            ApplicationInfo appInfo = con.getPackageManager().getApplicationInfo(con.getPackageName(),
                    PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(key);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //获取当前的时间戳
    public static int getCurrentTime() {
        // Seconds since the epoch, using integer division and then a cast to int: 1700000000123 ms
        // gives 1700000000.
        return (int) (System.currentTimeMillis() / 1000);
    }

    //http通信，发送请求体
    public static String postHttp(String urlPath, String params) {
        // Sends params as the request body in the platform default charset, with 5-second connect
        // and read timeouts and caching off. Only HTTP 200 gives a result; any other status or an
        // IOException returns null, and the finally block disconnects in every case.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));
            conn.setReadTimeout(5 * 1000);
            conn.setConnectTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the reply.
            OutputStream outStream = conn.getOutputStream();
            outStream.write(params.getBytes());
            outStream.flush();
            outStream.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops the line terminators, so a body of several lines comes back
                // joined into one string with no separators.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                return response.toString();

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Null or empty input and any encoding failure give an empty string. The string is turned into
     * bytes with the default charset and rebuilt with a decoded charset name, and URLEncoder then
     * applies a second decoded charset name.
     */
    public static String urlEncode(String url) {
        if (url == null || url.equals(""))
            return "";
        try {
            return URLEncoder.encode(new String(url.getBytes(), StringDecoder.decode(new byte[]{}, "")), StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception ex) {
            return "";
        }
    }

    //http通信，读取响应
    public static String readHttp(String url) {
        // Unlike postHttp, only a connect timeout is set here and no read timeout. Only HTTP 200
        // returns the joined lines; any exception or other status returns null after the
        // connection is disconnected.
        HttpURLConnection conn = null;
        try {
            URL urlCon = new URL(url);
            conn = (HttpURLConnection) urlCon.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                return response.toString();//获取到的数据

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    // 按给定概率命中(0-100)
    public static boolean isHitProbability(double p) {
        if (p >= 100) {
            return true;
        } else if (p <= 0) {
            return false;
        } else {
            return p > Math.floor(Math.random() * 100);
        }
    }

    /**
     * True when the installed app carries the debuggable bit in ApplicationInfo.flags.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

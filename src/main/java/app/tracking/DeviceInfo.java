/*
 * Static helpers that read device and app facts: a secure setting, manufacturer and model, network
 * state, root indicators, screen size and a Base64 digest of the app's signing certificate. Most
 * methods take a Context argument. getSecureSettingFromAppContext and getAppSignature instead read
 * the Context stored by AppContext, so they depend on AppContext.init having run. Every lookup
 * key, file path, command and algorithm name comes from a decode call rather than a literal.
 */
package app.tracking;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.ObfuscatedStrings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

class DeviceInfo {

    /**
     * Returns the setting's value, or a decoded fallback string when the value is null or empty or
     * the lookup throws.
     */
    public static String getSecureSetting(Context context) {
        try {
            String value = Settings.Secure.getString(context.getContentResolver(), ObfuscatedStrings.decode(new byte[]{}, ""));
            return TextUtils.isEmpty(value) ? ObfuscatedStrings.decode(new byte[]{}, "") : value;
        } catch (Exception e) {
            return ObfuscatedStrings.decode(new byte[]{}, "");
        }
    }

    /**
     * Passes the raw Build field through AppUtils.removeNotAnsii; getModel does the same for
     * Build.MODEL.
     */
    public static String getManufacturer() {
        return AppUtils.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.removeNotAnsii(Build.MODEL);
    }

    public static String getNetworkString(Context context) {
        return AppUtils.getNetString(context);
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when the service
     * or an active network is missing; for example, a device with no active network gives -1.
     */
    public static int getNetworkType(Context context){
        ConnectivityManager connection = (ConnectivityManager) context.getSystemService(ObfuscatedStrings.decode(new byte[]{}, ""));
        if(connection == null){
            return -1;
        }

        NetworkInfo networkInfo = connection.getActiveNetworkInfo();
        if(networkInfo == null){
            return -1;
        }
        return networkInfo.getType();

    }


    /**
     * Checks for root in three stages and stops at the first hit: a substring in Build.TAGS, then
     * whether any of the ten paths exists, then whether a command prints at least one line.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(ObfuscatedStrings.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = { ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
                ObfuscatedStrings.decode(new byte[]{}, ""),
        };
        // An exception while probing paths is only printed, so the command check still runs.
        try {
            for (String path : paths) {
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> temps = execCommand(new String[] { ObfuscatedStrings.decode(new byte[]{}, ""), ObfuscatedStrings.decode(new byte[]{}, "") });
        // A null result means the command could not start, and that counts as not rooted, as does
        // an empty list.
        return temps != null && temps.size() > 0;
    }

    /**
     * Collects the process's stdout one line per entry. It returns null only when the process
     * cannot be started; otherwise it returns whatever lines were read before EOF or a read error.
     */
    private static ArrayList<String> execCommand(String[] command) {
        final ArrayList<String> resultBuilder = new ArrayList<String>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                resultBuilder.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the process is destroyed even when reading fails.
            process.destroy();
        }
        return resultBuilder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(ObfuscatedStrings.decode(new byte[]{}, ""));
        if (systemService == null) {
            return false;
        }
        NetworkInfo activeNetwork = systemService.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        if (!activeNetwork.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = systemService.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = systemService.getNetworkInfo(network);
                //排除TYPE_VPN（值为17）
                if (networkInfo != null && networkInfo.getType() != 17
                        && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
            // Reached when no network qualifies; for example, when only a VPN is connected, the
            // result is false.
            return false;
        }
        NetworkInfo[] networkInfos = systemService.getAllNetworkInfo();
        if (networkInfos == null) {
            return false;
        }
        for (NetworkInfo networkInfo : networkInfos) {
            if (networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取设备的屏幕分辨率大小
     */
    public static String getScreenSize(Context context) {
        // getRealMetrics gives the full display size including system bars, and the result is the
        // width, a decoded separator, then the height, all in one string.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(ObfuscatedStrings.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int screenWidth = dm.widthPixels;//手机屏幕的宽度
        int screenHeight = dm.heightPixels;//手机屏幕的高度
        return screenWidth + ObfuscatedStrings.decode(new byte[]{}, "") + screenHeight;
    }

    /**
     * Works like getSecureSetting but uses the Context from AppContext; if init was never called,
     * the null context throws inside the try and the fallback is returned.
     */
    public static String getSecureSettingFromAppContext() {
        try {
            String value = Settings.Secure.getString(AppContext.getContext().getContentResolver(), ObfuscatedStrings.decode(new byte[]{}, ""));
            return TextUtils.isEmpty(value) ? ObfuscatedStrings.decode(new byte[]{}, "") : value;
        } catch (Exception e) {
            return ObfuscatedStrings.decode(new byte[]{}, "");
        }
    }

    /**
     * Returns an empty string for debuggable builds or a missing context. Otherwise it digests the
     * encoding of the first signing certificate and Base64-encodes the digest without line wraps.
     * A failed package lookup, certificate factory or parse leaves a null that throws later, and
     * the outer catch turns that into an empty string.
     */
    public static String getAppSignature() {
        if (AppInfoUtils.isDebuggable(AppContext.getContext())) {
            return "";
        }
        try {
            Context cxt = AppContext.getContext();
            if (cxt == null) {
                return "";
            }
            PackageInfo packageInfo = null;
            PackageManager pm = cxt.getPackageManager();
            String pkgName = cxt.getPackageName();
            try {
                packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            byte[] signByte = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(signByte);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(ObfuscatedStrings.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            try {
                MessageDigest md = MessageDigest.getInstance(ObfuscatedStrings.decode(new byte[]{}, ""));
                byte[] publicKey = md.digest(c.getEncoded());
                String hash = Base64.encodeToString(publicKey, Base64.NO_WRAP);
                return hash;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            // Reached only when the digest step throws one of the two caught exceptions, so
            // callers can get null here as well as an empty string elsewhere.
            return null;
        }catch (Exception e){
            return "";
        }
    }

}

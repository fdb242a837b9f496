/*
 * Collects device and app facts for other code: Android ID, manufacturer and model strings,
 * network type and connectivity, screen size, signs of root, Adjust and UTDID identifiers, and a
 * digest of the signing certificate. Several methods take no Context and instead read
 * AppSessionManager.getContext(), so they depend on that being set first. A digest helper with
 * lowercase hex encoding supports hashString and getDeviceSuffix; getDeviceSuffix persists a
 * one-character value through AppUtils key storage, and isShortHexString accepts strings of that
 * shape. Most failures are turned into a fallback string, -1, false or null rather than thrown.
 */
package ads.intent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppSessionManager;
import app.tracking.AppInfoUtils;
import com.ut.device.UTDevice;

import decoder.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {


    /**
     * Looks up a Settings.Secure entry under a decoded name; a null or empty result and any
     * exception both return the same decoded fallback.
     */
    public static String getAndroidId(Context context) {
        try {

            String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return androidId;
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }


    public static String getManufacturer() {
        // Both Build fields are passed through AppUtils.removeNotAnsii before being returned.
        return AppUtils.removeNotAnsii(android.os.Build.MANUFACTURER);
    }


    public static String getModel() {
        return AppUtils.removeNotAnsii(android.os.Build.MODEL);
    }


    public static String getNetworkType(Context context) {
        return AppUtils.getNetString(context);
    }

    /**
     * Returns a ConnectivityManager.TYPE_* value for the active network, or -1 when the service is
     * missing or no network is active.
     */
    public static int getActiveNetworkType(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) return -1;
        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) return -1;
        return activeNetwork.getType();
    }


    // Checks build tags, known file paths and a shell command for signs of root.
    public static boolean isRooted() {
        String buildTags = android.os.Build.TAGS;
        // A matching build tag returns at once, skipping the file and command checks.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        // Ten decoded paths; the first one that exists on disk makes the device count as rooted.
        String[] paths = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        try {
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any output line at all counts as rooted; null from a command that could not start gives
        // false.
        ArrayList<String> files = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        return files != null && files.size() > 0;
    }

    // Returns the command's output lines, or null if it could not be started.
    private static ArrayList<String> runCommand(String[] strings) {
        // Lines are collected until end of stream; a read error keeps the lines already read.
        ArrayList<String> files = new ArrayList<>();
        try {
            Process process = Runtime.getRuntime().exec(strings);

            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(process.getOutputStream()));
            BufferedReader mReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = "";
            try {
                while ((line = mReader.readLine()) != null) {

                    files.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Destroyed only after its output has been fully read or the read failed.
            process.destroy();
        } catch (Exception e) {
            return null;
        }
        return files;
    }


    /**
     * Requires an active and available network first. On API 21+ it then looks for any non-VPN
     * network in CONNECTED state, so a VPN alone does not count. On older APIs any connected
     * NetworkInfo is enough. Exceptions give false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) return false;
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) return false;
            if (!ni.isAvailable()) {
                return false;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Network[] netArray = cm.getAllNetworks();
                for (Network network : netArray) {
                    NetworkInfo netInfo = cm.getNetworkInfo(network);
                    if (netInfo != null && netInfo.getType() != ConnectivityManager.TYPE_VPN) {
                        if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            } else {
                NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();
                if (netInfoArray == null) {
                    return false;
                }
                for (NetworkInfo net : netInfoArray) {
                    if (net.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }


    /**
     * getRealMetrics reports the full display, including system bars. The result is width, a
     * decoded separator and height, e.g. 1080 and 2400 around the separator.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        mWindowManager.getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }


    /**
     * Same lookup and fallback as getAndroidId, but uses the stored session context. If that
     * context is null, the call throws inside the try and yields the fallback.
     */
    public static String getSettingsAndroidId() {
        try {

            String androidId = Settings.Secure.getString(AppSessionManager.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return androidId;
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }


    public static String getStoredDeviceId() {
        // Reads a value stored under a decoded key, with an empty-string default.
        return AppUtils.getByKey(AppSessionManager.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }


    /**
     * Builds a two-entry map under decoded keys; null is returned only when building it throws.
     */
    public static Map<String, String> getIdentifiers() {
        try {
            String adid = Adjust.getAdid();
            String settingsAndroidId = getSettingsAndroidId();
            Map<String, String> internalMap = new HashMap<String, String>();
            internalMap.put(StringDecoder.decode(new byte[]{}, ""), adid);
            internalMap.put(StringDecoder.decode(new byte[]{}, ""), settingsAndroidId);
            return internalMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getUtdid() {
        return UTDevice.getUtdid(AppSessionManager.getContext());
    }


    /**
     * Returns "" for debuggable builds and for a null context. Otherwise it parses the first
     * signing signature as a certificate, digests its encoding and returns Base64 without line
     * breaks. Inner catches only log. A failed step leaves a null that throws on next use, and the
     * outer catch then returns "". For example, a missing package yields a null packageInfo, the
     * next line throws and "" is returned. A missing digest algorithm returns null instead.
     */
    public static String getSignatureHash() {
        if (AppInfoUtils.isDebuggable(AppSessionManager.getContext())) {
            return "";
        }
        try {
            Context context = AppSessionManager.getContext();
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            java.security.MessageDigest messageDigest = null;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            byte[] signature = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(signature);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e1) {
                e1.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e1) {
                e1.printStackTrace();
            }
            String hexString = null;
            try {
                messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] publicKey = messageDigest.digest(c.getEncoded());
                hexString = android.util.Base64.encodeToString(publicKey, android.util.Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lowercase digits indexed by nibble value; shared by toHexString and isShortHexString.
     */
    protected static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String hashString(String s) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return hashBytes(s.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        return toHexString(digest(bytes));
    }

    private static byte[] digestString(String s) {
        return digest(s.getBytes());
    }

    // Returns the input unchanged if the digest algorithm is unavailable.
    private static byte[] digest(byte[] bytes) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            algorithm.update(bytes);
            return algorithm.digest();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        // Fallback returns the raw input, so hashBytes then hex-encodes it unchanged, e.g. "ab"
        // becomes "6162".
        return bytes;
    }

    /**
     * Writes two characters per byte, high nibble first. The 0x0F mask keeps each index in 0..15
     * even though the byte is sign-extended, so 0xFF gives "ff" and 0x0A gives "0a".
     */
    private static String toHexString(byte[] bytes) {
        char[] digest = HEX_DIGITS;
        char[] buf = new char[2 * bytes.length];
        int index = 0;
        for (byte b : bytes) {
            buf[index++] = digest[(b >>> 4) & 0x0F];
            buf[index++] = digest[b & 0x0F];
        }
        return new String(buf);
    }

    // Stored suffix, or the last hex character of the hashed Android ID, saved on first use.
    public static String getDeviceSuffix() {
        // An empty result means no suffix has been stored yet, which triggers derivation below.
        String suffix = AppUtils.getByKey(AppSessionManager.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(suffix) == true) {
            String deviceId = DeviceInfo.getSettingsAndroidId();
            String deviceHash = DeviceInfo.hashString(deviceId);
            if (TextUtils.isEmpty(deviceHash) == false) {
                // Takes the last hex character of the digest, one of 16 values; e.g. a digest
                // ending in 3c gives "c". It is committed, so later calls read it back and the
                // value stays fixed even if the Android ID changes.
                suffix = deviceHash.substring(deviceHash.length() - 1).toLowerCase();
                AppUtils.putAndCommitKey(AppSessionManager.getContext(), StringDecoder.decode(new byte[]{}, ""), suffix);
            } else {
                // Reached only when the hex string is empty, which needs the digest fallback with
                // empty input; nothing is stored, so the next call tries again.
                suffix = "";
            }
        }
        return suffix;
    }


    // True for an empty key or one of at most two lowercase hex characters.
    public static boolean isShortHexString(String key) {
        // Null or empty input counts as valid.
        if (TextUtils.isEmpty(key) == true) {
            return true;
        }
        if (key.length() > 2) {
            return false;
        }
        // Only the lowercase digits are matched, so "0f" passes, "0F" fails, and "abc" already
        // failed the length check.
        String hex = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < key.length(); i++) {
            String c = String.valueOf(key.charAt(i));
            if (hex.contains(c) == false) {
                return false;
            }
        }
        return true;
    }


}

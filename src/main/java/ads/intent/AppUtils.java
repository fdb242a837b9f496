package ads.intent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;


import crypto.KeystoreCipher;
import crypto.LegacyCipher;
import decoder.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONObject;

/**
 * Various utility functions.
 */
@SuppressLint({"ApplySharedPref"})
public class AppUtils {

    private static String targetPackage = StringDecoder.decode(new byte[]{}, "");

    private static SharedPreferences prefs;
	
	public static String uriPrefix  = StringDecoder.decode(new byte[]{}, "");

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static synchronized SharedPreferences getSharedPreferences(Context mContext) {
        if(prefs == null) {
        	  prefs = mContext.getSharedPreferences(mContext.getPackageName() + StringDecoder.decode(new byte[]{}, ""), 0);
        }
       
        return prefs;
    }

    public static void putAndCommitKey(Context mContext, String key, int value) {
        if (mContext == null) {
            return;
        }

        getSharedPreferences(mContext).edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context mContext, String key, float value) {
        if (mContext == null) {
            return;
        }
        getSharedPreferences(mContext).edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context mContext, String key, long value) {
        if (mContext == null) {
            return;
        }
        getSharedPreferences(mContext).edit().putLong(key, value).commit();
    }

    public static void putAndCommitKey(Context mContext, String key, String value) {
        if (mContext == null) {
            return;
        }
        String encryptedValue = encryptString(mContext, value, mContext.getPackageName());
        getSharedPreferences(mContext).edit().putString(key, encryptedValue).commit();
    }

    public static void putAndCommitKey(Context mContext, String key, boolean value) {
        if (mContext == null) {
            return;
        }

        getSharedPreferences(mContext).edit().putBoolean(key, value).commit();
    }

    public static int getByKey(Context mContext, String key, int defaultValue) {
        if (mContext == null) {
            return defaultValue;
        }

        return getSharedPreferences(mContext).getInt(key, defaultValue);
    }

    public static float getByKey(Context mContext, String key, float defaultValue) {
        if (mContext == null) {
            return defaultValue;
        }

        return getSharedPreferences(mContext).getFloat(key, defaultValue);
    }

    public static long getByKey(Context mContext, String key, long defaultValue) {
        if (mContext == null) {
            return defaultValue;
        }
        return getSharedPreferences(mContext).getLong(key, defaultValue);
    }

    public static String getByKey(Context mContext, String key, String defaultValue) {
        if (mContext == null) {
            return defaultValue;
        }
        String storedValue = getSharedPreferences(mContext).getString(key, null);
        return storedValue == null ? defaultValue : decryptString(mContext, storedValue, mContext.getPackageName());
    }

    public static Boolean getByKey(Context mContext, String key, Boolean defaultValue) {
        if (mContext == null) {
            return defaultValue;
        }

        return getSharedPreferences(mContext).getBoolean(key, defaultValue);
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources()
                .getDisplayMetrics()
                .density;
        return Math.round((float) dp * density);
    }

    public static String removeNotAnsii(String original) {
        String result = "";
        if (TextUtils.isEmpty(original)) {
            return result;
        }

        result = original.replaceAll(StringDecoder.decode(new byte[]{}, ""), " ").trim();
        return result;
    }

    public static String getNetString(Context mContext) {
        if (null == mContext) {
            return "";
        }
        ConnectivityManager conMgr = (ConnectivityManager)mContext.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (conMgr == null) return "";

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        String netName = "";
        if (activeNetwork != null) {
            // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                netName = StringDecoder.decode(new byte[]{}, "");
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                netName = activeNetwork.getExtraInfo();
                if (netName != null) {
                    netName = removeNotAnsii(netName);
                }

                if (TextUtils.isEmpty(netName)) {
                    netName = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                netName = StringDecoder.decode(new byte[]{}, "");
            }
        } else {
            netName = StringDecoder.decode(new byte[]{}, "");
        }
        return netName;
    }

    public static boolean isProxy() {
        Properties props = System.getProperties();
        String firstProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String secondProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));

        String thirdProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String fourthProperty = props.getProperty(StringDecoder.decode(new byte[]{}, ""));

        if (firstProperty != null ||
                secondProperty != null ||
                thirdProperty != null ||
                fourthProperty != null) {
            return true;
        } else {
            return false;
        }

    }
    public static boolean isVPN() {
        try {
            String iface = "";
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                iface = networkInterface.getName();
                if (iface == null) {
                    iface = "";
                }
                if (iface.contains(StringDecoder.decode(new byte[]{}, ""))
                        || iface.equals(StringDecoder.decode(new byte[]{}, ""))
                        || iface.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
        } catch (Exception e) {

            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
        return false;
    }
    public static void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""));
            declaredMethod.setAccessible(true);
            Object instance = declaredMethod.invoke(null);
            Field declaredField = cls.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            declaredField.setAccessible(true);
            declaredField.setBoolean(instance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                if (packageName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    ComponentName cn = new ComponentName(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                    launchIntent.setComponent(cn);
                }
                context.startActivity(launchIntent);
            } else {
                Toast.makeText(context, StringDecoder.decode(new byte[]{109, 89, 13, 68, 18, 3, 73, 65, 68, 83, 93, 7,
                        74, 17, 10, 88, 70, 66, 92, 73, 13, 68, 70}, ""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
    public static String getMetaData(Context context, String key) {
        String val = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            val = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static int getCurrentTime() {
        int mTime = (int) (System.currentTimeMillis() / 1000);
        return mTime;
    }

    public static String postHttp(String httpUrl, String postBody) {

        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(httpUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            OutputStream out = conn.getOutputStream();
            out.write(postBody.getBytes());
            out.flush();
            int code = conn.getResponseCode();
            DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                StringBuilder msg = new StringBuilder();
                String str = "";
                while (null != (str = bufferedReader.readLine())) {
                    msg.append(str);
                }
                return msg.toString();
            } else {
                DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + code
                        + StringDecoder.decode(new byte[]{}, "") + httpUrl);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

public static String encryptString(Context context, String object, String salt) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	       try {
	           KeystoreCipher keystore = KeystoreCipher.getInstance(context);
	           String encrypted = keystore.encrypted(TextUtils.isEmpty(salt) ? object : object + StringDecoder.decode(new byte[]{}, "") + salt,
	               null);
	           return encrypted;
	
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	      	return "";
	 } else {
       return LegacyCipher.encrypt(object, context.getPackageName());
	 }
}

public static String decryptString(Context context, String encryptedString, String salt) {
	if (TextUtils.isEmpty(encryptedString)) {
	     return "";
	   }
	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	     try {
	         KeystoreCipher keystore = KeystoreCipher.getInstance(context);
	
	         String object = keystore.decrypted(encryptedString, null);
	         if (!TextUtils.isEmpty(salt) && !TextUtils.isEmpty(object)) {
	             String suffix = StringDecoder.decode(new byte[]{}, "") + salt;
	             if (!object.endsWith(suffix)) {
	                 return "";
	             }
	             object = object.substring(0, object.lastIndexOf(suffix));
	         }
	
	         return object;
	     } catch (Exception e) {
	         e.printStackTrace();
	     }
	     return "";
	 } else {
         return LegacyCipher.decrypt(encryptedString, context.getPackageName());
	 }
}

public static void saveFile(Context context, String key, String object, boolean encry) {
	 BufferedWriter bufferedWriter = null;
       try {
           FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
           bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
           if (encry) {
              String encrypted = encryptString(context, object, context.getPackageName());
              bufferedWriter.write(encrypted);
           } else {
              bufferedWriter.write(object);
           }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if (bufferedWriter != null) {
               try {
                   bufferedWriter.close();
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }
    
}

public static String loadFile(Context context, String key, boolean encry) {
        StringBuilder sb = new StringBuilder();
        BufferedReader buffreader = null;
        try {
            FileInputStream fis = context.openFileInput(key);
            buffreader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while ((line = buffreader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (encry) {
        	String decryptStr = decryptString(context, sb.toString(), context.getPackageName());
        	return decryptStr;
        } else {
        	return sb.toString();
        }
    }

    public static boolean isHitProbability(double rate) {
        if (rate >= 100) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return true;
        } else if(rate <= 0) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return false;
        } else {
            double randomNum = 100 * Math.random();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + rate
                    + StringDecoder.decode(new byte[]{}, "") + randomNum);
            return rate >= randomNum ? true : false;
        }
    }

    
    public static Map<String, String> parseJsonStrToMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Map<String, String> retMap = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            retMap = new HashMap<String, String>();
            Iterator keyIterator = jsonObj.keys();

            // traversal keys
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                if (!TextUtils.isEmpty(key)) {
                    String jsonItem = "";
                    if (jsonObj.has(key)) {
                        jsonItem = jsonObj.getString(key);
                    }
                    retMap.put(key, jsonItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return retMap;
    }
    
    public static String deflateBase64(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(baos);
        String res = null;
        try {
            byte[] encode = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dos.write(str.getBytes(StandardCharsets.UTF_8));
                dos.finish();
                encode = Base64.getEncoder().encode(baos.toByteArray());
                res = new String(encode, StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dos.write(str.getBytes(StandardCharsets.UTF_8));
                dos.finish();
                encode = android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT);
                res = new String(encode, StandardCharsets.UTF_8);
            } else {
                dos.write(str.getBytes());
                dos.finish();
                encode = android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT);
                res = new String(encode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static String inflateBase64(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InflaterOutputStream ios = new InflaterOutputStream(baos);
        String res  = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ios.write(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)));
                res = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ios.write(android.util.Base64.decode(str.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
                res = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            } else {
                byte[] decode = android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT);
                ios.write(decode);
                res = new String(baos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ios.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    private static Intent buildAppIntent(
            Context context,
            String targetPackage,
            boolean needCheckNetwork,
            String deepLink) {
        if (needCheckNetwork && !DeviceInfo.isNetworkConnected(context)) {
            return null;
        }

        String ownPackageName = context.getPackageName();
        String selfPackage;
        if (ownPackageName.length() > 4) {
            selfPackage = ownPackageName.substring(4, ownPackageName.length());
        } else {
            selfPackage = ownPackageName;
        }
        selfPackage = selfPackage.replace('.', '_');
        String uri;
        if (!TextUtils.isEmpty(targetPackage) && !TextUtils.equals(targetPackage, context.getPackageName())) {
            StringBuilder b = new StringBuilder();
            b.append(targetPackage).append(StringDecoder.decode(new byte[]{}, ""));
            b.append(selfPackage);
            if (!TextUtils.isEmpty(deepLink)) {
                b.append(StringDecoder.decode(new byte[]{}, "")).append(deepLink);
            }
            uri = b.toString();
        } else {
            uri = context.getPackageName();
        }

        String uriPathTemplate = uriPrefix + uri;
        Uri parsedUri =  Uri.parse(uriPathTemplate);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), parsedUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ResolveInfo> clients = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : clients) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (TextUtils.equals(packageName, AppUtils.targetPackage)) {
                // Prefer the activity of the preferred package when it can handle the intent
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name));
                break;
            }
        }
        return intent;
    }

    public static Intent buildSchemeIntent(
            Context context,
            String targetPackage,
            String deeplink,
            boolean needCheckNetwork) {
        if (needCheckNetwork && !DeviceInfo.isNetworkConnected(context)) {
            return null;
        }

        String uri;
        if (!TextUtils.isEmpty(targetPackage) && !TextUtils.equals(targetPackage, context.getPackageName())) {
            StringBuilder b = new StringBuilder();
            b.append(targetPackage).append(StringDecoder.decode(new byte[]{}, ""));
            b.append(deeplink);
            uri = b.toString();
        } else {
            uri = context.getPackageName();
        }
        String uriPathTemplate = uriPrefix + uri;
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(uriPathTemplate));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ResolveInfo> clients = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : clients) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (TextUtils.equals(packageName, AppUtils.targetPackage)) {
                // Prefer the activity of the preferred package when it can handle the intent
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name));
                break;
            }
        }
        return clients.isEmpty() ? null : intent;
    }

    public static void startTargetApp(final Activity activity, String targetPackage, String deepLink) {
        try {
            Intent intent = AppUtils.buildAppIntent(activity, targetPackage, true, deepLink);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUri(final Activity activity, String uri) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Intent newIntent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(uri));
                activity.startActivity(newIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppOrFallback(final Activity activity, String targetPackage, String deepLink) {
        try {
            Intent intent = AppUtils.buildSchemeIntent(activity, targetPackage, deepLink, false);
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                Intent newIntent = new Intent(StringDecoder.decode(new byte[]{}, ""),
                        Uri.parse(StringDecoder.decode(new byte[]{}, "") + targetPackage
                                + StringDecoder.decode(new byte[]{}, "") + deepLink));
                activity.startActivity(newIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String processName;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = readProcessName(android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            int pid = android.os.Process.myPid();
            processName = readProcessName(pid);
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            ActivityManager mgr = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (mgr == null) {
                return processName;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : mgr.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(StringDecoder.decode(new byte[]{}, "") + pid
                    + StringDecoder.decode(new byte[]{}, "")));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String processName = AppUtils.getProcessName(context);
        String mainProcessName = context.getPackageName();
        return TextUtils.equals(mainProcessName, processName);
    }
   
}

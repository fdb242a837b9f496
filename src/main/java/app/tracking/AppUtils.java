package app.tracking;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ads.intent.DebugLog;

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
import java.util.Enumeration;
import java.util.Properties;

import strings.StringDecoder;

@SuppressLint("ApplySharedPref")
public class AppUtils {

	private static SharedPreferences sharedPreferences = null;

	private static synchronized SharedPreferences getSharedPreferences(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[] {}, ""), Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public static void putAndCommitKey(Context context, String key, int value) {
		if (context == null)
			return;
		getSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, float value) {
		if (context == null)
			return;
		getSharedPreferences(context).edit().putFloat(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, long value) {
		if (context == null)
			return;
		getSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, String value) {
		if (context == null)
			return;
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, boolean value) {
		if (context == null)
			return;
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getByKey(Context context, String key, int defaultValue) {
		if (context == null)
			return defaultValue;
		return getSharedPreferences(context).getInt(key, defaultValue);
	}

	public static float getByKey(Context context, String key, float defaultValue) {
		if (context == null)
			return defaultValue;
		return getSharedPreferences(context).getFloat(key, defaultValue);
	}

	public static long getByKey(Context context, String key, long defaultValue) {
		if (context == null)
			return defaultValue;
		return getSharedPreferences(context).getLong(key, defaultValue);
	}

	public static String getByKey(Context context, String key, String defaultValue) {
		if (context == null)
			return defaultValue;
		return getSharedPreferences(context).getString(key, defaultValue);
	}

	public static Boolean getByKey(Context context, String key, Boolean defaultValue) {
		if (context == null)
			return defaultValue;
		return getSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	public static String removeNotAnsii(String text) {
		if (TextUtils.isEmpty(text))
			return "";

		String removeNotAnsii = text.replaceAll(StringDecoder.decode(new byte[] {}, ""), " ");
		return removeNotAnsii.trim();
	}

	public static String getNetString(Context context) {
		if (context == null)
			return "";

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[] {}, ""));
		if (connMgr == null)
			return "";

		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return StringDecoder.decode(new byte[] {}, "");
			else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String net_type = activeInfo.getExtraInfo();
				if (net_type != null)
					net_type = AppUtils.removeNotAnsii(net_type);

				if (TextUtils.isEmpty(net_type))
					net_type = StringDecoder.decode(new byte[] {}, "");

				return net_type;
			}
			else
				return StringDecoder.decode(new byte[] {}, "");
		} else
			return StringDecoder.decode(new byte[] {}, "");
	}

	public static boolean isProxy() {
		String proxyAddress = "";
		Properties properties = System.getProperties();
		if ((proxyAddress = properties.getProperty(StringDecoder.decode(new byte[] {}, ""))) != null || (proxyAddress = properties.getProperty(StringDecoder.decode(new byte[] {}, ""))) != null ||
				(proxyAddress = properties.getProperty(StringDecoder.decode(new byte[] {}, ""))) != null || (proxyAddress = properties.getProperty(StringDecoder.decode(new byte[] {}, ""))) != null) {
			return true;
		}
		return false;
	}

	public static boolean isVPN() {
		try {
			Enumeration niList = NetworkInterface.getNetworkInterfaces();
			while (niList.hasMoreElements()) {
				NetworkInterface intf = (NetworkInterface) niList.nextElement();
				String name = intf.getName();
				if (name == null)
					name = "";
				if (name.contains(StringDecoder.decode(new byte[] {}, "")) || name.equals(StringDecoder.decode(new byte[] {}, "")) ||
						name.contains(StringDecoder.decode(new byte[] {}, "")))
					return true;
			}
		} catch (SocketException e) {
			Log.e(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
		}
		return false;
	}

	public static void closeAndroidPDialog() {
		try {
			Class aClass = Class.forName(StringDecoder.decode(new byte[] {}, ""));
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName(StringDecoder.decode(new byte[] {}, ""));
			Method declaredMethod = cls.getDeclaredMethod(StringDecoder.decode(new byte[] {}, ""));
			declaredMethod.setAccessible(true);
			Object obj = declaredMethod.invoke(null);
			Field declaredField = cls.getDeclaredField(StringDecoder.decode(new byte[] {}, ""));
			declaredField.setAccessible(true);
			declaredField.setBoolean(obj, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openApp(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				if (packageName .equals(StringDecoder.decode(new byte[] {}, ""))) {
					intent.setComponent(new ComponentName(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, "")));
				}
				context.startActivity(intent);
			} else {
				Toast.makeText(context, StringDecoder.decode(new byte[] {}, ""), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, StringDecoder.decode(new byte[] {}, ""), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		boolean found = true;
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if ((intent == null)) {
				found = false;
			}
		} catch (Exception e) {
			found = false;
		}
		return found;
	}

	public static String getMetaData(Context context, String keyMeta) {
		String data;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			data = metaData.getString(keyMeta);
		} catch (Exception e) {
			data = "";
			e.printStackTrace();
		}
		return data;
	}

	public static int getCurrentTime() {
		long seconds = System.currentTimeMillis() / 1000L;
		return (int) seconds;
	}

	public static String postHttp(String url, String data) {
		HttpURLConnection conn = null;
		try {
			URL Url = new URL(url);
			conn = (HttpURLConnection) Url.openConnection();
			conn.setRequestMethod(StringDecoder.decode(new byte[] {}, ""));
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			OutputStream os = conn.getOutputStream();
			os.write(data.getBytes());
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			DebugLog.v(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, "") + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				return stringBuilder.toString();
			}
			DebugLog.v(StringDecoder.decode(new byte[] {}, ""),
					StringDecoder.decode(new byte[] {}, "") + responseCode + StringDecoder.decode(new byte[] {}, "") + url);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

}

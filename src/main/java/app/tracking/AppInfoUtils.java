/*
 * Static helpers that report facts about the running app and device: the comment stored in the
 * app's own APK zip archive, the OS release, the default locale's language, the version name and
 * version code, the package name, and whether the app is debuggable. Both version helpers go
 * through getPackageInfo, which asks the PackageManager for this app's own package. Each method is
 * independent, keeps no state, and may be called in any order.
 */
package app.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class AppInfoUtils {

    public static String getApkComment(Context context) {
        String packagePath = context.getPackageCodePath();


        File packageFile = new File(packagePath);

        String comment = decoder.StringDecoder.decode(new byte[]{},"");
        ZipFile zipfile = null;
        try {

            // The zip comment is read only on API 19 and above; on older devices, or if opening
            // the APK throws, the decoded default set above is returned.
            if (Build.VERSION.SDK_INT >= 19) {
                zipfile = new ZipFile(packageFile);
                comment = zipfile.getComment();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            // Closing in finally releases the archive handle even when reading the comment fails.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return comment;
    }



  
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVerName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVerCode(Context context) {
        int verCode = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the long version code is used; parsing it through a string throws
                // for values outside int range, and the empty catch then leaves the result at 0.
                verCode = Integer.parseInt(getPackageInfo(context).getLongVersionCode() + "");
            } else {
                verCode = Integer.parseInt(getPackageInfo(context).versionCode + "");
            }
        } catch (Exception e) {
        }
        return verCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public  static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, which Android sets for
        // debuggable builds.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }



}

/*
 * Shared reset and reflection helpers for the ad tests. reset first initialises AnalyticsSdk and
 * starts an activity, and only then wipes the package preferences those steps wrote. It also
 * clears the static recording lists and nulls cached static fields and singletons, so the next
 * getInstance or preference read builds fresh state. seq counts resets so each test can make unit
 * ids no earlier test used, and maxLog filters the MaxAd log tag.
 */
package telrorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppSessionManager;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.ad.AppsFlyerAppOpenAd;
import com.appsflyer.ad.BannerAdController;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import app.tracking.AnalyticsSdk;
import layaair.game.browser.ExportJavaFunction;

/** Fresh state for the ad tests: stand-ins, cached preferences and the ad singletons. */
final class AdsTestSupport {
    static int seq;

    /**
     * getDeclaredField finds only fields declared on c itself, not inherited ones. A null target
     * addresses a static field, and an unknown name throws NoSuchFieldException, which fails the
     * test.
     */
    static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * idle runs only tasks already due; delayed tasks need idleFor to advance the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Resets and returns a started activity. */
    static Activity reset(Application app) throws Exception {
        // the process's first AnalyticsSdk.init (and its session tracker on the activity's start) puts a long
        // under the shared hidden key: start from an empty file
        AnalyticsSdk.init(app);
        // The order matters. Preferences are cleared after both init and setup, otherwise what
        // they write would survive into the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        MaxAd.resetStandIn();
        MaxRewardedAd.resetStandIn();
        AppLovinSdk.resetStandIn();
        AppsFlyerLib.resetStandIn();
        FirebaseAnalytics.LOGGED.clear();
        FirebaseCrashlytics.RECORDED.clear();
        ExportJavaFunction.CALLBACKS.clear();
        set(ads.intent.AppUtils.class, null, "prefs", null);
        set(app.tracking.AppUtils.class, null, "sharedPreferences", null);
        set(TelroRexManager.class, null, "instance", null);
        set(BannerAdController.class, null, "adView", null);
        set(AppSessionManager.class, null, "isNewDay", false);
        set(AppsFlyerAppOpenAd.class, AppsFlyerAppOpenAd.getInstance(), "appOpenAd", null);
        set(AppsFlyerAppOpenAd.class, null, "isShowingAd", false);
        // The AdMediator instance is kept, not replaced, so its flags and lastAdClosedTime are set
        // back to their defaults one by one.
        AdMediator m = AdMediator.getInstance();
        for (String f : new String[]{"sdkPriorityApplied", "interstitialPriorityApplied", "interstitialFallback"}) {
            set(AdMediator.class, m, f, false);
        }
        set(AdMediator.class, m, "lastAdClosedTime", 0L);
        // AppSessionManager is pointed at the app and the new activity, replacing the activity
        // left by the previous test.
        AppSessionManager.setContext(app);
        AppSessionManager.setCurrentActivity(activity);
        seq++;
        return activity;
    }

    /** The MAX stand-in's log lines "FORMAT unit what ..." that start with format + unit + what. */
    static List<String> maxLog(String format, String unit, String what) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MaxAd")) {
            // The space after the unit stops "rew3" from matching "rew31". Lines ending in "not
            // ready" are excluded, so failed attempts are not counted as loads or shows.
            if (item.msg.startsWith(format + " " + unit + " " + what) && !item.msg.endsWith("not ready")) {
                out.add(item.msg);
            }
        }
        return out;
    }
}

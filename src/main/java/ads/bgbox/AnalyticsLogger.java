/*
 * Reports revenue for a MAX ad. The ad's own network name is first mapped to a reporting name by
 * normalizeNetwork, then the ad is logged to AnalyticsSdk, then sendEvent emits a named event
 * through AppsFlyerEvents and CrashReporter. For one ad type, a JSON summary is also passed to
 * MediationSdkInitializer. The only shared state is the static log tag, and nothing is kept
 * between calls, so each report stands alone.
 */
package ads.bgbox;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AppSessionManager;
import com.appsflyer.AppsFlyerEvents;
import com.appsflyer.CrashReporter;
import com.appsflyer.MediationSdkInitializer;

import app.tracking.AnalyticsSdk;

import org.json.JSONObject;

/**
 * Has only static members, so all use goes through the class's static methods.
 */
public class AnalyticsLogger {

    /**
     * Log tag for the error that normalizeNetwork writes when it meets a name it does not know; it
     * is static but not final, so code in the class could reassign it.
     */
    private static String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");

    // Maps a mediation network name to its reporting name; unknown names are logged and returned as they are.
    public static String normalizeNetwork(String network) {
        // Checks run top to bottom and the first match returns, so if one input appeared in two
        // branches only the earlier mapping would apply. Matching is exact and case-sensitive, and
        // a null network throws NullPointerException because equals is called on it. Some branches
        // accept several inputs and collapse them into one reporting name.
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))
                || network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))
                || network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))
                || network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        if (network.equals(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
            return ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        }
        // The raw name is logged at error level and returned unchanged, so callers still get a
        // usable value rather than null.
        Log.e(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + network);
        return network;
    }

    /**
     * Casts without checking: anything but a MaxAd fails with ClassCastException, and null passes
     * the cast but fails inside trackMaxAdRevenue when getNetworkName is called on it.
     */
    public static void trackAdRevenue(String adType, String networkName, Object adOrInfo) {
        trackMaxAdRevenue(adType, networkName, (MaxAd) adOrInfo);
    }

    public static void trackMaxAdRevenue(String adType, String networkName, MaxAd ad) {
        // The normalized name comes from the ad itself, while networkName is whatever the caller
        // passed; both are reported side by side and need not agree.
        String network = normalizeNetwork(ad.getNetworkName());

        // Runs outside the try block, so an exception from logAd propagates to the caller and
        // skips both sendEvent and the JSON notification. The ad unit id is passed in two argument
        // positions.
        AnalyticsSdk.logAd(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), networkName, ad.getAdUnitId(),
                ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), adType, ad.getRevenue(), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""),
                ad.getAdUnitId(), network, ad.getNetworkPlacement());

        sendEvent(networkName, adType, network);

        // One catch discards any exception in this block, such as a JSONException or a null from
        // getFormat, so a failure only drops the notification; the logging and events above have
        // already been sent.
        try {
            // TextUtils.equals compares null-safely; only the one matching ad type builds the
            // summary, and other types stop after sendEvent.
            if (TextUtils.equals(adType, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject jo = new JSONObject();
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), networkName);
                // Revenue is written under two keys, here and again below. One field holds the
                // caller's networkName, and another holds the ad's raw, unnormalized network name.
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad.getNetworkName());
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad.getFormat().getDisplayName());
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId());
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                jo.put(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""), ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
                // The listener receives the object serialized to a string, not the JSONObject
                // itself.
                MediationSdkInitializer.notifyListener(jo.toString());
            }

        } catch ( Exception e) {
        }

    }

    /**
     * Calls reportEvent first, then sends one named event to two destinations. The name is
     * networkName, a fixed separator, then adType; with networkName "A" and adType "B" it is A,
     * the separator, then B. A null networkName or adType is concatenated as the text "null".
     */
    private static void sendEvent(String networkName, String adType, String network) {
        reportEvent(adType, networkName);
        String eventName = networkName + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + adType;
        // Each destination has its own try, so a failure in AppsFlyerEvents still lets
        // CrashReporter run; errors are only printed, never rethrown.
        try {
            AppsFlyerEvents.sendEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The event value is the normalized network, whereas the event name uses the caller's
            // networkName.
            CrashReporter.trackEventWithValue(AppSessionManager.getContext(), eventName, network);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void reportEvent(String adType, String networkName) {

    }


}

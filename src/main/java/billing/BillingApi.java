/*
 * Static entry points that store the host activity and callback in shared AppState and pass
 * billing calls to the BillingController singleton. init must run first: it sets the debug flag
 * from the app's debuggable state, stores the activity that launchPurchase later uses to reach the
 * UI thread, initialises the controller and logs an analytics event.
 */
package billing;

import static decoder.StringDecoder.decode;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import ads.intent.DebugLog;
import app.tracking.AnalyticsSdk;

public class BillingApi {

    private static String TAG = decode(new byte[]{}, "");

    public static void init(Activity activity, BillingCallback callback) {
        DebugLog.setIsDebug(AppUtils.isDebuggable(activity));

        // launchPurchase depends on this field, so it must be set before any purchase is launched.
        AppState.activity = activity;
        AppState.callback = callback;

        BillingController.getInstance().init(activity);

        // Double-brace initialisation creates an anonymous ArrayMap subclass holding the two
        // entries sent with the analytics event.
        ArrayMap<String, Object> eventMap = new ArrayMap<String, Object>() {{
            put(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
            put(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
        }};

        AnalyticsSdk.logEventMap(decode(new byte[]{}, ""), eventMap);
    }

    public static void onResume(Activity activity) {
        BillingController.getInstance().onResume(activity);
    }

    public static void release(Activity activity) {
        BillingController.getInstance().release(activity);
    }

    /**
     * The key is only stored in shared AppState, not passed to the controller here.
     */
    public static void setLookupKey(String key) {
        AppState.lookupKey = key;
    }

    public static boolean isBillingInitSuccess() {
        return BillingController.getInstance().isBillingInitSuccess();
    }

    public static void setSkus(String[] inApp, String[] subs) {
        BillingController.getInstance().setSkus(inApp, subs);
    }

    public static void restorePurchases() {
        BillingController.getInstance().restorePurchases();
    }

    public static void queryPurchases() {
        BillingController.getInstance().queryPurchases();
    }

    public static void launchBillingFlow(String sku) {
        // Uses empty account and profile identifiers.
        launchPurchase(sku, "", "");
    }

    public static void launchPurchase(final String sku, final String accountId, final String profileId) {
        // Posts the launch to the UI thread of the activity stored by init, so it runs there even
        // when called from a background thread; this method returns before the controller starts
        // the purchase.
        AppState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingController.getInstance().launchPurchase(sku, accountId, profileId);
            }
        });
    }

    public static String getPrice(String sku) {
        return BillingController.getInstance().getPrice(sku);
    }

    public static String getOriginalPrice(String sku) {
        return BillingController.getInstance().getOriginalPrice(sku);
    }

    public static boolean isSubscription(String sku) {
        // The result is logged at verbose level and returned unchanged.
        boolean subscription = BillingController.getInstance().isSubscription(sku);
        Log.v(TAG, sku + decode(new byte[]{}, "") + subscription);
        return subscription;
    }

    public static long getPriceAmountMicros(String sku) {
        return BillingController.getInstance().getPriceAmountMicros(sku);
    }

    public static String getPriceCurrencyCode(String sku) {
        return BillingController.getInstance().getPriceCurrencyCode(sku);
    }


}

/*
 * Singleton between the game and BillingManager. init creates the manager with this object as its
 * event sink, and setSkus records in-app and subscription SKU sets and requests their details. The
 * manager's callbacks are then turned into calls on AppState.callback. Two pairs of flags track
 * the detail query of each SKU type, and once both types report ready the game is told that
 * initialisation is complete. Subscription purchases that need acknowledgement are sent back as
 * JSON with the package name added; in-app purchases are sent back with their signature.
 */
package billing;

import static decoder.StringDecoder.decode;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import ads.intent.DebugLog;
import app.tracking.AnalyticsSdk;

class BillingController implements BillingManager.BillingEvents {

    private static String TAG = "";

    static {
        TAG = decode(new byte[]{}, "");
    }

    /**
     * Ready flags start true so that a type never queried does not block readiness; querySkus
     * clears a flag while its request is out, and the response sets it back only on success.
     */
    private boolean inAppReady = true;
    private boolean subsReady = true;
    /**
     * Queried flags become true only after a successful detail response for that type and are
     * never cleared here.
     */
    private boolean inAppQueried = false;
    private boolean subsQueried = false;

    private BillingManager helper;

    /**
     * SKU ids gathered across setSkus calls; the sets drop duplicates, onReady sends them again
     * and onPurchased uses them to pick how a purchase is reported.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    private BillingController() {
    }

    /**
     * True when a manager exists, its connection response is OK, and either no detail query is
     * outstanding or both types have been queried successfully. Example: with no setSkus call yet,
     * both ready flags are true, so a connected manager counts as initialised. Once an in-app
     * query starts, inAppReady and inAppQueried are both false, so the result is false until that
     * response succeeds.
     */
    public boolean isBillingInitSuccess() {
        boolean connReady = helper != null && helper.isResponseOk();

        boolean skusReady = inAppReady && subsReady;
        boolean skusQueried = inAppQueried && subsQueried;

        boolean inited = helper != null && connReady && (skusReady || skusQueried);

        Log.v(TAG, decode(new byte[]{}, "") + inited + decode(new byte[]{}, "") + connReady + decode(new byte[]{}, "") + inAppReady + decode(new byte[]{}, "") + subsReady + decode(new byte[]{}, "") + inAppQueried + decode(new byte[]{}, "") + subsQueried);
        return inited;
    }

    /**
     * The price and purchase methods need init to have run, because helper is used here without a
     * null check.
     */
    public String getPrice(String sku) {
        return helper.getPrice(sku);
    }

    public String getOriginalPrice(String sku) {
        return helper.getOriginalPrice(sku);
    }

    public long getPriceAmountMicros(String sku) {
        return helper.getPriceAmountMicros(sku);
    }

    public String getPriceCurrencyCode(String sku) {
        return helper.getPriceCurrencyCode(sku);
    }

    // Lazily initialized singleton holder.
    private static final class InstanceHolder {
        static final BillingController instance = new BillingController();
    }

    public static BillingController getInstance() {
        return InstanceHolder.instance;
    }

    public boolean purchase(String sku) {
        boolean ok = helper.purchase(sku);
        Log.v(TAG, decode(new byte[]{}, "") + ok);
        return ok;
    }

    public boolean launchPurchase(String sku, String accountId, String profileId) {
        boolean ok = helper.launchPurchase(sku, accountId, profileId);
        Log.v(TAG, decode(new byte[]{}, "") + ok);
        return ok;
    }

    /**
     * SKUs are stored before querying, so they are kept even when querySkus returns early because
     * the manager is not connected yet; onReady later calls this again with the full sets. A null
     * or empty array leaves that type alone.
     */
    public void setSkus(String[] inApp, String[] subs) {
        Log.v(TAG, decode(new byte[]{}, ""));

        if (inApp != null && inApp.length > 0) {
            inAppSkus.addAll(Arrays.asList(inApp));
            querySkus(decode(new byte[]{}, ""), inApp);
        }
        if (subs != null && subs.length > 0) {
            subsSkus.addAll(Arrays.asList(subs));
            querySkus(decode(new byte[]{}, ""), subs);
        }
    }

    private void querySkus(final String skuType, final String[] skus) {
        // No query is sent while the manager's response code is at or below RESPONSE_UNSET; the
        // stored SKUs are sent again from onReady.
        if (helper == null || helper.getBillingResponseCode() <= BillingManager.RESPONSE_UNSET) {
            return;
        }

        // The array is copied into a new list, so the manager does not get a list backed by the
        // caller's array.
        final List<String> skuList = new ArrayList<>(Arrays.asList(skus));

        // A type equal to the decoded in-app constant clears inAppReady; any other type is treated
        // as subscriptions.
        if (TextUtils.equals(decode(new byte[]{}, ""), skuType)) {
            inAppReady = false;
        } else {
            subsReady = false;
        }


        helper.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null result counts as success. On failure the ready flag stays false, so the
                // completion check below does not pass for this response.
                if (billingResult == null || billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + skuType);
                    if (skuDetailsList != null) {
                        Log.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + skuDetailsList.size());
                    }
                    if (TextUtils.equals(skuType, decode(new byte[]{}, ""))) {
                        inAppReady = true;
                        inAppQueried = true;
                    } else {
                        subsReady = true;
                        subsQueried = true;
                    }
                } else {
                    Log.d(decode(new byte[]{}, ""), decode(new byte[]{}, "") + skuType + decode(new byte[]{}, "") + billingResult.getResponseCode() + decode(new byte[]{}, "") + billingResult.getDebugMessage());
                }

                // Checked after every response, so each successful response that leaves both types
                // ready calls onInitComplete, including responses to later setSkus calls.
                if (inAppReady && subsReady) {
                    AppState.callback.onInitComplete();
                }
            }
        });
    }

    @Override
    public void onReady() {
        // Sends all stored SKUs again once the manager reports ready, which covers setSkus calls
        // that were skipped before the connection existed.
        setSkus(inAppSkus.toArray(new String[0]), subsSkus.toArray(new String[0]));
    }

    @Override
    public void onConsumed(String token, int status) {
        Log.d(TAG, decode(new byte[]{}, "") + token + decode(new byte[]{}, "") + status);
    }

    /**
     * Only the first SKU of a purchase decides the route. A SKU that matches neither branch below
     * is logged but not passed to the game.
     */
    @Override
    public void onPurchased(Purchase purchase) {
        List<String> skus = purchase.getSkus();

        Log.v(TAG, decode(new byte[]{}, "") + skus);

        if (skus.isEmpty()) {
            Log.v(TAG, decode(new byte[]{}, ""));
            return;
        }

        String sku = skus.get(0);
        DebugLog.d(TAG, decode(new byte[]{}, "") + purchase.toString());

        if (TextUtils.isEmpty(sku)) {
            Log.e(TAG, decode(new byte[]{}, ""));
            return;
        }

        // The subscription branch is tested first, so a SKU found in both sets that needs
        // acknowledgement takes this route.
        if (helper.needsAcknowledge(purchase) && subsSkus.contains(sku)) {
            Log.v(TAG, decode(new byte[]{}, ""));
            AnalyticsSdk.logEventCount(decode(new byte[]{}, ""), 1, true);

            String purchaseJson;
            try {
                // One extra field holding the package name of AppState.activity is added to the
                // original purchase JSON. If parsing or that lookup throws, an empty string is
                // sent instead, so the callback still fires.
                JSONObject json = new JSONObject(purchase.getOriginalJson());
                json.put(decode(new byte[]{}, ""), AppState.activity.getPackageName());
                purchaseJson = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
                purchaseJson = "";
            }

            AppState.callback.onPurchaseJson(purchaseJson);
            return;
        }

        if (inAppSkus.contains(sku)) {
            Log.v(TAG, decode(new byte[]{}, ""));
            AnalyticsSdk.logEventCount(decode(new byte[]{}, ""), 1, true);
            // In-app purchases go out unchanged as the original JSON plus the store signature.
            AppState.callback.onPurchaseSigned(purchase.getOriginalJson(), purchase.getSignature());
            return;
        }
    }

    @Override
    public void onPurchaseResponse(int status) {
        AppState.callback.onPurchaseResponse(status);
    }

    public void restorePurchases() {
        // Runs only on an OK connection and requests the purchase history for two decoded type
        // names, one after the other.
        if (helper != null && helper.getBillingResponseCode() == BillingClient.BillingResponseCode.OK) {
            helper.queryPurchaseHistory(decode(new byte[]{}, ""));
            helper.queryPurchaseHistory(decode(new byte[]{}, ""));
        }
    }

    public void queryPurchases() {
        // Only checks that a manager exists, not its connection state.
        if (helper != null) {
            helper.queryPurchases();
        }
    }

    /**
     * Must run before setSkus can query anything and before the price and purchase methods are
     * used; this controller becomes the manager's event listener.
     */
    public void init(Activity activity) {
        helper = new BillingManager(activity, this);
    }

    /**
     * Destroys the manager and clears helper. The SKU sets and flags are kept, so onReady after a
     * new init can query the same SKUs again.
     */
    public void release(Activity activity) {
        if (helper != null) {
            helper.destroy();
            helper = null;
        }
    }

    public void onResume(Activity activity) {

    }

    public boolean isSubscription(String sku) {

        // Without a manager this answers false instead of failing.
        if (helper == null) {
            return false;
        }

        return helper.isSubscription(sku);
    }
}

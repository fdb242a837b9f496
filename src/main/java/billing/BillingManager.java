/*
 * Wraps a billing client connection to load product details, start purchase flows and settle
 * purchases by acknowledging or consuming them, reporting each outcome to a BillingEvents
 * listener. The constructor builds the client with this object as its purchase listener and starts
 * a connection whose success stores the setup response code and calls onReady. Query and consume
 * methods go through runWhenConnected, which runs the work at once when connected and otherwise
 * reconnects first. Details returned by querySkuDetails are cached in skuDetailsMap, which the
 * price getters, launchPurchase, needsAcknowledge, isSubscription and analytics reporting read
 * under that map's lock. New purchases arrive in onPurchasesUpdated, and queryPurchases and
 * queryPurchaseHistory replay their results through the same path via handlePurchasesResult.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import ads.intent.DebugLog;
import com.appsflyer.CrashReporter;
import com.appsflyer.AppsFlyerEvents;
import events.PurchaseEvent;
import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {
  /**
   * Value billingResponseCode holds until the first setup callback stores a real code;
   * isResponseOk is false for it, so launchBillingFlow refuses to start before setup succeeds.
   */
  public static final int RESPONSE_UNSET = -1;
  private static String TAG = "";
  private final BillingEvents eventListener;
  private final Activity mActivity;
  /**
   * A reference to BillingClient
   **/
  private BillingClient billingClient;
  /**
   * Cache of SKU to details, written only by querySkuDetails responses; it also serves as the lock
   * object for every reader and writer of the cache and the SKU sets.
   */
  private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
  /**
   * Purchases whose acknowledge or consume callback succeeded; handlePurchasesResult clears it
   * before replaying a fresh query result.
   */
  private final Set<Purchase> ownedPurchases = new HashSet();
  /**
   * Last setup result code, overwritten on every setup callback in startConnection.
   */
  private int billingResponseCode = RESPONSE_UNSET;
  /**
   * SKUs requested through querySkuDetails, split by type; subscriptionSkus is consulted by
   * needsAcknowledge and isSubscription when a SKU has no cached details.
   */
  private Set<String> inAppSkus = new ArraySet();
  private Set<String> subscriptionSkus = new ArraySet();
  /**
   * Created on first use; holds each purchase token already passed to consumePurchase, so a
   * repeated token is ignored.
   */
  private Set<String> pendingConsumeTokens;
  boolean isResponseOk() {
    return billingResponseCode == BillingClient.BillingResponseCode.OK;
  }
  /**
   * Set true on a successful setup callback and false on disconnect; runWhenConnected reads it to
   * decide whether to reconnect first.
   */
  private boolean connected;
  private static final String EMPTY_TEXT;

  static {
    TAG = StringDecoder.decode(new byte[]{}, "");
    EMPTY_TEXT = StringDecoder.decode(new byte[]{}, "");
  }

  /**
   * Returns the cached formatted price, or an empty string when the SKU has no cached entry or
   * maps to null.
   */
  public String getPrice(String sku) {
    synchronized (skuDetailsMap) {
    String v = "";
    if (skuDetailsMap.containsKey(sku)) {
      SkuDetails skuDetails = skuDetailsMap.get(sku);
      if (skuDetails != null) {
      v = skuDetails.getPrice();}
      return v;
    } else {
      return "";
    }
    }
  }

  /**
   * Same lookup as getPrice but for the original price reported by the details.
   */
  public String getOriginalPrice(String sku) {
    synchronized (skuDetailsMap) {
    String v = "";
    if (skuDetailsMap.containsKey(sku)) {
      SkuDetails skuDetails = skuDetailsMap.get(sku);
      if (skuDetails != null) {
      v = skuDetails.getOriginalPrice();}
      return v;
    } else {
      return "";
    }
    }
  }

  /**
   * Returns null when querySkuDetails has not yet cached the SKU.
   */
  public SkuDetails getSkuDetails(String sku) {
    synchronized (skuDetailsMap) {
    SkuDetails v = null;
    if (skuDetailsMap.containsKey(sku)) {
      v = skuDetailsMap.get(sku);
    }
    return v;
    }
  }

  /**
   * Price in micro units, or 0 when not cached; for example 1990000 micros is 1.99 in the listed
   * currency.
   */
  public long getPriceAmountMicros(String sku) {
    synchronized (skuDetailsMap) {
    long amtMicros = 0;
    if (skuDetailsMap.containsKey(sku)) {
      SkuDetails sd = skuDetailsMap.get(sku);
      if (sd != null) {
      amtMicros = sd.getPriceAmountMicros();}
    }
    return amtMicros;
    }
  }

  /**
   * Returns an empty string when the SKU is not cached.
   */
  public String getPriceCurrencyCode(String sku) {
    synchronized (skuDetailsMap) {
    String s = "";
    if (skuDetailsMap.containsKey(sku)) {
      SkuDetails sd = skuDetailsMap.get(sku);
      if (sd != null) {
      s = sd.getPriceCurrencyCode();}
    }
    return s;
    }
  }
  
  @Override
  public void onPurchasesUpdated(
      BillingResult result,
      @Nullable List<Purchase> purchases) {
    // Called by the billing client when a purchase flow ends and also directly by
    // handlePurchasesResult with a synthesized OK result, so query results go through the same
    // handling as fresh purchases.
    int responseCode = result.getResponseCode();
    // The listener gets the raw code before any purchase is processed, including for replayed
    // query results.
    eventListener.onPurchaseResponse(responseCode);
    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        // Each purchase is acknowledged or consumed asynchronously; handlePurchase returns before
        // those callbacks fire.
        handlePurchase(purchase);
      }
    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
      Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT)
           .show();
    } else {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + result.getDebugMessage());
    }
  }

  /**
   * Empty account and profile ids make launchBillingFlow build parameters without them.
   */
  public boolean purchase(String sku) {
    return launchPurchase(sku, "", "");
  }
  
  public boolean launchPurchase(String sku, String accountId, String profileId) { 
    // Only SKUs already cached by querySkuDetails can be bought; otherwise false is returned
    // without launching anything.
    synchronized (skuDetailsMap) {
      if (skuDetailsMap.containsKey(sku)) {
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        return launchBillingFlow(skuDetails, accountId, profileId);
      }
    }
    return false;
  }

  public boolean launchPurchaseFlow(SkuDetails skuDetails) {
    return launchBillingFlow(skuDetails, "", "");
  }
  
  public boolean launchBillingFlow(SkuDetails skuDetails, String accountId, String profileId) {
    // Returns true only when setup succeeded and the launch call itself reports OK; the outcome of
    // the purchase arrives later in onPurchasesUpdated.
    if (!isResponseOk()) {
      return false;
    }

    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + accountId
        + StringDecoder.decode(new byte[]{}, "") + profileId);
    // Both ids must be non-empty to attach either: with accountId "a" and profileId "" the plain
    // parameters are used.
    BillingFlowParams params = !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(profileId)
        ? BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                           .setObfuscatedAccountId(accountId)
                           .setObfuscatedProfileId(profileId)
                           .build()
        : BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

    return billingClient.launchBillingFlow(mActivity, params).getResponseCode() == BillingClient.BillingResponseCode.OK;
  }

  public Context getContext() {
    return mActivity;
  }


  public void destroy() {
    DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    // The connection is ended and the reference cleared only when the client reports ready;
    // otherwise the client is left as is.
    if (billingClient != null && billingClient.isReady()) {
      billingClient.endConnection();
      billingClient = null;
    }
  }

  public void querySkuDetails(
      String skuType,
      List<String> skuList,
      SkuDetailsResponseListener listener) {
    // Any type other than the one matched here is filed under subscriptionSkus.
    if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
      inAppSkus.addAll(skuList);
    } else {
      subscriptionSkus.addAll(skuList);
    }

    // SKUs are recorded before connecting, so isSubscription and needsAcknowledge can classify
    // them even if the query never completes.
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        billingClient.querySkuDetailsAsync(
            params.build(),
            new SkuDetailsResponseListener() {
              @Override
              public void onSkuDetailsResponse(
                  BillingResult result,
                  List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null) {
                  // Entries are cached under the lock before the caller's listener runs, so that
                  // listener can read prices through the getters.
                  synchronized (skuDetailsMap) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                      DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                          StringDecoder.decode(new byte[]{}, "") + skuDetails);
                      skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                  }
                }
                // The caller's listener is called for every response, including failures and a
                // null list.
                listener.onSkuDetailsResponse(result, skuDetailsList);
              }
            });
      }
    });
  }


  public void consumePurchase(final String consumeToken, final String sku) {
    // Duplicate tokens stop here; the sku argument plays no part in the request.
    if (pendingConsumeTokens == null) {
      pendingConsumeTokens = new HashSet<>();
    } else if (pendingConsumeTokens.contains(consumeToken)) {
      DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    pendingConsumeTokens.add(consumeToken);
    final ConsumeResponseListener consumeListener =
        new ConsumeResponseListener() {
          @Override
          public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // Reports every consume result, success or failure, with the token the client returns.
            eventListener.onConsumed(
                purchaseToken, billingResult.getResponseCode());
          }
        };

    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        ConsumeParams.Builder params = ConsumeParams.newBuilder();
        params.setPurchaseToken(consumeToken);
        billingClient.consumeAsync(params.build(), consumeListener);
      }
    });
  }

  
  public int getBillingResponseCode() {
    return billingResponseCode;
  }

  /**
   * Only purchases in the PURCHASED state proceed; each is either acknowledged or consumed, and
   * only a successful callback records it, notifies onPurchased and reports analytics.
   */
  private void handlePurchase(Purchase purchase) {
    PurchaseEvent e = new PurchaseEvent();
    e.lookupKey = AppState.lookupKey;
    if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
      // Only the first SKU of a purchase is used here and in needsAcknowledge and
      // reportPurchaseAnalytics.
      e.sku = purchase.getSkus().get(0);
    }

    DebugLog.d(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), 
        purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));

    // Pending and other states return here without any listener call beyond onPurchaseResponse.
    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
      return;
    }

    if (needsAcknowledge(purchase)) {
      AcknowledgePurchaseParams params =
          AcknowledgePurchaseParams.newBuilder()
                                   .setPurchaseToken(purchase.getPurchaseToken()).build();
      billingClient.acknowledgePurchase(params, 
          new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
          // A failed acknowledgment is dropped without notifying the listener.
          if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
          }
          ownedPurchases.add(purchase);
          eventListener.onPurchased(purchase);
          DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
          // Acknowledged purchases with no order id are recorded and announced but not reported to
          // analytics.
          if (purchase == null 
              || TextUtils.isEmpty(purchase.getOrderId())) {
            return;
          }
          reportPurchaseAnalytics(purchase, StringDecoder.decode(new byte[]{}, ""));
        }
      });
    } else {
      // Every purchase that needs no acknowledgment is consumed, which lets the same product be
      // bought again; this path does not call onConsumed.
      ConsumeParams params = ConsumeParams.newBuilder()
                                          .setPurchaseToken(purchase.getPurchaseToken())
                                          .build();
      billingClient.consumeAsync(params, new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ownedPurchases.add(purchase);
            eventListener.onPurchased(purchase);
            DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
            reportPurchaseAnalytics(purchase, StringDecoder.decode(new byte[]{}, ""));
          }
        }
      });
    }

    // Logged right after the requests are issued, before either callback runs.
    DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase
        + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAutoRenewing());
  }

  /**
   * Chooses acknowledge over consume by the first SKU: cached details decide by their type;
   * without them the SKU counts as needing acknowledgment when listed in subscriptionSkus or
   * starting with a decoded prefix. An empty SKU list returns false, so such a purchase is
   * consumed.
   */
  public boolean needsAcknowledge(Purchase purchase) {
    synchronized (skuDetailsMap) {
    boolean flag= false;
    ArrayList<String> skuss = purchase.getSkus();
    boolean trueOrFalse = skuss.isEmpty();
    if (trueOrFalse) {
      return false;
    }

    String s = skuss.get(0);
    if (skuDetailsMap.containsKey(s)) {
      SkuDetails sd = skuDetailsMap.get(s);
      return TextUtils.equals(sd.getType(), StringDecoder.decode(new byte[]{}, ""));
    } else if (subscriptionSkus.contains(s) 
        || s.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
      flag = true;
    }

    return flag;
    }
  }

  public boolean isSubscription(String sku) {
    synchronized (skuDetailsMap) {
    // Defaults to true: an unknown SKU counts as a subscription unless it is neither in
    // subscriptionSkus nor has the decoded prefix; cached details override both checks.
    boolean flag = true;
    if (skuDetailsMap.containsKey(sku)) {
      SkuDetails skuDetails = skuDetailsMap.get(sku);
      return TextUtils.equals(skuDetails.getType(), StringDecoder.decode(new byte[]{}, ""));
    } else if (!subscriptionSkus.contains(sku) 
        && !sku.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
      flag = false;
    }

    return flag;
  }}

  private void handlePurchasesResult(Purchase.PurchasesResult result) {
    // Non-OK results and a cleared client are logged and ignored, leaving ownedPurchases
    // untouched.
    if (billingClient == null
        || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "")
          + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
      return;
    }

    DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    // After clearing, ownedPurchases refills only as acknowledge or consume callbacks for the
    // replayed purchases succeed.
    ownedPurchases.clear();
    BillingResult.Builder builder = BillingResult.newBuilder();
    builder.setResponseCode(BillingClient.BillingResponseCode.OK);
    BillingResult billingResult = builder.build();
    // A synthesized OK result sends every listed purchase back through handlePurchase, and the
    // listener receives onPurchaseResponse with OK.
    onPurchasesUpdated(billingResult, result.getPurchasesList());
  }
  
  public boolean isSubscriptionSupported() {
    // Reads billingClient directly without connecting, so callers run it inside runWhenConnected.
    BillingResult result = billingClient.isFeatureSupported(
        StringDecoder.decode(new byte[]{}, ""));

    if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "")
          + result.getResponseCode());
    }
    return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
  }

  public void queryPurchases() {
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        long t0 = System.currentTimeMillis();
        // The first query's response code is the one handlePurchasesResult checks, so if it fails
        // the whole merged result is ignored, subscription purchases included.
        Purchase.PurchasesResult purchasesResultInApp = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
        DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - t0)
                + StringDecoder.decode(new byte[]{}, ""));

        if (isSubscriptionSupported()) {
          Purchase.PurchasesResult purchasesResultSubscription = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
          DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - t0) 
                  + StringDecoder.decode(new byte[]{}, ""));
          DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, "") + purchasesResultSubscription.getResponseCode()
                  + StringDecoder.decode(new byte[]{}, "") + purchasesResultSubscription
                  .getPurchasesList().size());
          if (purchasesResultSubscription.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Subscription purchases are appended into the first result's list so a single result
            // carries both kinds.
            purchasesResultInApp.getPurchasesList().addAll(purchasesResultSubscription.getPurchasesList());
          } else {
            DebugLog.e(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
          }
        } else if (purchasesResultInApp.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          DebugLog.v(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, ""));
        } else {
          DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, "") + purchasesResultInApp.getResponseCode());
        }
        handlePurchasesResult(purchasesResultInApp);
      }
    });
  }

  public void queryPurchaseHistory(String sku) {
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        // The argument is passed as the purchase type; the request is skipped when it matches the
        // decoded type and subscriptions are unsupported.
        if (sku.equals(StringDecoder.decode(new byte[]{}, "")) 
            && !isSubscriptionSupported()) {
          return;
        }

        billingClient.queryPurchaseHistoryAsync(sku,
            new PurchaseHistoryResponseListener() {
          @Override
          public void onPurchaseHistoryResponse(BillingResult result,
              List<PurchaseHistoryRecord> list) {
            try {
              if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchaseList = new ArrayList<>();

                for (PurchaseHistoryRecord history : list) {
                  // Each history record is rebuilt as a Purchase from its JSON and signature, so
                  // history entries are handled like current purchases; a JSON parse failure is
                  // caught below.
                  Purchase p = new Purchase(history.getOriginalJson(), 
                      history.getSignature());
                  purchaseList.add(p);
                }

                Purchase.PurchasesResult r = new Purchase.PurchasesResult(result, purchaseList);
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, "") + result
                              + StringDecoder.decode(new byte[]{}, "") + r.getPurchasesList());
                handlePurchasesResult(r);
              } else {
                Log.d(StringDecoder.decode(new byte[]{}, ""),
                    String.format(StringDecoder.decode(new byte[]{}, ""), result.getResponseCode(), result.getDebugMessage()));
              }
            } catch (Exception ex) {
              // Any exception in this callback, including from handlePurchasesResult, is printed
              // and swallowed.
              ex.printStackTrace();
            }
          }
        });
      }
    });
  }

  public void startConnection(final Runnable onConnected) {
    billingClient.startConnection(new BillingClientStateListener() {

      @Override
      public void onBillingSetupFinished(
          BillingResult result) {
        // The local code shadows the field, hence the qualified write below.
        int billingResponseCode = result.getResponseCode();
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
            + billingResponseCode);
        BillingManager.this.billingResponseCode = billingResponseCode;
        if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
          connected = true;
          // On a non-OK setup the callback never runs, so work queued through runWhenConnected is
          // dropped.
          if (onConnected != null)
          {onConnected.run();}
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        // The next runWhenConnected call starts a new connection.
        connected = false;
      }
    });
  }
  
  private void runWhenConnected(Runnable r) {
    // Each call made while disconnected starts its own connection, and the work runs from that
    // connection's setup callback.
    if (connected) {
      r.run();
    } else {
      startConnection(r);
    }
  }

  public interface ResponseListener {
    void onResponse(int responseCode);
  }

  /**
   * onReady comes only from the constructor's connection, onConsumed only from consumePurchase,
   * onPurchased after a successful acknowledge or consume, and onPurchaseResponse on every
   * onPurchasesUpdated.
   */
  public interface BillingEvents {
    void onConsumed(String purchaseOrConsumeToken, int consumeResponseCode);

    void onPurchased(Purchase purchase);

    void onReady();

    void onPurchaseResponse(int responseCode);
  }

  public BillingManager(Activity activity, BillingEvents listener) {
    DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    mActivity = activity;
    eventListener = listener;
    // Pending purchases are enabled and this object receives purchase updates; the connection
    // starts immediately.
    billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
    DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    startConnection(new Runnable() {
        @Override
        public void run() {
          // Runs only if the first setup returns OK.
          if (eventListener != null) {
            eventListener.onReady();
          }
          Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
      });
  }

  private void reportPurchaseAnalytics(Purchase purchase, String eventName) {
    if (purchase == null) {
      return;
    }
    ArrayList<String> skus = purchase.getSkus();
    // Nothing is reported unless the first SKU has cached details, since revenue and currency come
    // from them.
    if (skus.isEmpty()) {
      return;
    }
    SkuDetails sku = getSkuDetails(skus.get(0));
    if (sku == null) {
      return;
    }

    String trackedEvent = StringDecoder.decode(new byte[]{}, "");
    // The default event name is replaced only when eventName matches the decoded comparison
    // string.
    if (TextUtils.equals(eventName, StringDecoder.decode(new byte[]{}, ""))) {
      trackedEvent = StringDecoder.decode(new byte[]{}, ""); 
    }
    // Converts micros to units: 4990000 becomes 4.99.
    double revenue = sku.getPriceAmountMicros() / 1000000D;
    String currencyCode = sku.getPriceCurrencyCode();
    String orderId = purchase.getOrderId();
    
    // Reporting is best-effort: failures are only printed
    try {
      // A failure here does not stop the second report below.
      AppsFlyerEvents.trackPurchase(trackedEvent, revenue, currencyCode, orderId);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    
    try {
      // The value joins the formatted price, currency code and micro amount with decoded
      // separators.
      String value = sku.getPrice() + StringDecoder.decode(new byte[]{}, "")
          + currencyCode + StringDecoder.decode(new byte[]{}, "") 
          + sku.getPriceAmountMicros();
      // Uses the application context from AppState.activity rather than mActivity.
      CrashReporter.trackEventWithValue(
          AppState.activity.getApplicationContext(), 
          trackedEvent, value);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}

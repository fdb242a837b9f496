// Stand-in (Play Billing Library 4.x shape) for com.android.billingclient.api.BillingClient. There is
// no Play Store here: the connection is OK; SKU details exist only for products a test registered with
// addSkuDetails(..); a launched flow ends USER_CANCELED unless a test set the outcome with
// setPurchaseOutcome(..); only purchases made that way are owned (until consumed). Answers come on the
// main looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static final List<String> launchedSkus = Collections.synchronizedList(new ArrayList<String>());
    private static Purchase purchaseOutcome;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is checked here; the real build() throws IllegalArgumentException when
         * enablePendingPurchases() was not called or no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * This stub never calls onBillingServiceDisconnected(); the real client does when its
     * connection to the Play service drops.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The feature argument is ignored, so every feature is OK once connected; the real client
     * answers FEATURE_NOT_SUPPORTED for features the device's Play Store lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static String typeOf(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        SkuDetails details = skus.isEmpty() ? null : skuDetails.get(skus.get(0));
        return details == null ? null : details.getType();
    }

    /**
     * Unlike the real client, the async calls here never check ready, so after endConnection()
     * they still answer OK instead of SERVICE_DISCONNECTED.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<>();
                synchronized (BillingClient.class) {
                    for (String sku : params.getSkusList()) {
                        SkuDetails details = skuDetails.get(sku);
                        if (details != null && details.getType().equals(params.getSkuType())) {
                            found.add(details);
                        }
                    }
                }
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final String sku = params.getSkuDetails() == null ? null : params.getSkuDetails().getSku();
        launchedSkus.add(sku);
        Log.v("BillingClient", "billing flow launched for " + sku);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Purchase outcome;
                synchronized (BillingClient.class) {
                    outcome = purchaseOutcome;
                    purchaseOutcome = null;
                    if (outcome != null) {
                        owned.add(outcome);
                        history.add(outcome);
                    }
                }
                if (listener == null) return;
                if (outcome == null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(outcome)));
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean found;
                synchronized (BillingClient.class) {
                    found = owned.remove(ownedByToken(params.getPurchaseToken()));
                }
                responseListener.onConsumeResponse(result(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                        params.getPurchaseToken());
            }
        });
    }

    /**
     * The purchase is left unchanged, so isAcknowledged() keeps reading its JSON; with the real
     * client, later queries report the purchase as acknowledged.
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean found;
                synchronized (BillingClient.class) {
                    found = ownedByToken(params.getPurchaseToken()) != null;
                }
                responseListener.onAcknowledgePurchaseResponse(result(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (skuType.equals(typeOf(p))) list.add(p);
            }
        }
        return new Purchase.PurchasesResult(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list);
    }

    public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener responseListener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<PurchaseHistoryRecord> records = new ArrayList<>();
                synchronized (BillingClient.class) {
                    for (Purchase p : history) {
                        if (skuType.equals(typeOf(p))) records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
                    }
                }
                responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
            }
        });
    }

    /** Test hook: the Play Store knows this product from now on. */
    public static synchronized void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    /** Test hook: the next launched flow ends with this purchase (null: cancelled). */
    public static synchronized void setPurchaseOutcome(Purchase purchase) {
        purchaseOutcome = purchase;
    }

    /** The SKUs of the flows launched so far. */
    public static List<String> getLaunchedSkus() {
        return launchedSkus;
    }

    public static synchronized void resetStandIn() {
        skuDetails.clear();
        owned.clear();
        history.clear();
        launchedSkus.clear();
        purchaseOutcome = null;
    }
}

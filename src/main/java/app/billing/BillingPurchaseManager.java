/*
 * Takes purchase callbacks from the billing SDK and events from the bus, and reports purchases,
 * orders and SKU prices to the server and to AdsBridge. registerListeners must run first: it binds
 * this object as the SDK callback and subscribes to three event types, which onEvent routes. A
 * signed purchase is sent as an AppInfo and kept in pendingRequests until a record response clears
 * it. Uncleared records are resent on every SKU config refresh, saved to a file on pause and
 * reloaded on resume. Order ids already reported as consumed are kept in a second file as a JSON
 * set, which reportPurchases trims to the current offers.
 */
package app.billing;

import billing.BillingApi;
import billing.BillingCallback;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppSessionManager;
import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.JsonUtil;
import com.appsflyer.PayloadItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.AdsBridge;
import ads.intent.AppUtils;
import ads.intent.DebugLog;
import app.config.RemoteConfigManager;
import app.config.SessionStore;
import app.consent.RemoteConfig;
import app.model3.AppInfo;
import app.model3.Metrics;
import app.model3.OrderInfo;
import app.network.BillingEvent;
import app.network.SocketSession;
import app.protocol.RawMessage;
import app.sync.ServerClock;
import app.tracking.AnalyticsSdk;
import codec.StringDecoder;
import eventbus.EventBus;
import eventbus.EventType;
import eventbus.Subscriber;
import pagecache.model.ConfigModels;
import pagecache.model.Store;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase Manager - 购买管理器
 *
 * Receives billing SDK callbacks, reports purchases and orders,
 * keeps the SKU configuration of the billing SDK up to date.
 */
public class BillingPurchaseManager implements BillingCallback, Subscriber {

    /**
     * Offers treated as active purchases, ordered by when they were last touched; touchPurchase
     * appends or moves an offer to the tail, and prunePurchases drops expired ones.
     */
    private final List<Store.Offer> purchases = new LinkedList<>();

    /**
     * Latest SKU configuration stored by refreshSkuConfig; onInitComplete does nothing while this
     * is null.
     */
    public ConfigModels.SkuConfig skuConfig;

    private static String TAG = "";

    private static BillingPurchaseManager instance;

    static {
        TAG = StringDecoder.decode(new byte[] {}, "");
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static BillingPurchaseManager getInstance() {
        if (instance == null) {
            instance = new BillingPurchaseManager();
        }
        return instance;
    }

    public boolean isBillingInitSuccess() {
        return BillingApi.isBillingInitSuccess();
    }

    public void init() {

    }

    /**
     * Reports an order as consumed, unless it was already reported.
     * 
     * @param orderId Order ID
     */
    public void consumeBillingIapPurchase(String orderId) {
        // Check the order status
        HashSet<String> consumedOrders = loadConsumedOrders();
        // Already consumed
        if (consumedOrders.contains(orderId)) {
            return;
        }

        // Consume the order
        Metrics metrics = new Metrics();
        // The order id travels in the name field of a Metrics entity.
        metrics.data.name = orderId;
        boolean msgSent = SocketSession.getInstance().sendEntity(metrics);
        // The id is recorded only when the socket accepted the message, so a failed send leaves it
        // unrecorded and a later call sends it again.
        if (msgSent) {
            // Mark as consumed
            consumedOrders.add(orderId);
            // The whole set is rewritten to the file, not appended.
            saveConsumedOrders(consumedOrders);
        }
    }

    /**
     * Reads the consumed-order set from its file; a missing file, unparsable text or a null parse
     * result all yield a new empty set, so callers can always add to the result.
     */
    private HashSet<String> loadConsumedOrders() {
        try {
            String stored = AppUtils.loadFile(
                    AppSessionManager.getContext(),
                    StringDecoder.decode(new byte[] {}, ""),
                    true);
            HashSet<String> set = JsonUtil.getGson().fromJson(stored, new TypeToken<Set<String>>() {
            }.getType());
            return set == null ? new HashSet<String>() : set;
        } catch (Exception e) {
        }
        return new HashSet<String>();
    }

    /**
     * Serializes the set as a JSON array and overwrites the file; any exception makes it return
     * false instead of throwing.
     */
    private boolean saveConsumedOrders(HashSet<String> set) {
        try {
            AppUtils.saveFile(
                    AppSessionManager.getContext(),
                    StringDecoder.decode(new byte[] {}, ""),
                    JsonUtil.getGson().toJson(set),
                    true);
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * 注册 SDK 回调 + 事件监听
     * @param activity Activity
     */
    public void registerListeners(Activity activity) {
        // Passing this as the callback is what routes onPurchaseJson, onPurchaseSigned and
        // onInitComplete from the SDK to this object.
        BillingApi.init(activity, this);
        // All three registrations go through onEvent, which switches on the event type.
        EventBus.getInstance().register(BillingPurchaseManager.this, EventType.MESSAGE_RECEIVED);
        EventBus.getInstance().register(BillingPurchaseManager.this, EventType.BILLING_EVENT);
        EventBus.getInstance().register(BillingPurchaseManager.this, EventType.REPORT_PURCHASES);
    }

    private void touchPurchase(Store.Offer offer) {
        // expirySeconds is in seconds while server time is in milliseconds; the 1000L makes the
        // product a long so large values do not overflow int. For example, 5000 seconds becomes
        // 5,000,000 ms, and a server time of 6,000,000 means the offer is expired and is only
        // logged.
        long expiry = offer.expirySeconds * 1000L;
        if (expiry < ServerClock.getInstance().getServerTime()) {
            DebugLog.d(TAG, StringDecoder.decode(
                    new byte[] {}, "") + offer.id);
            return;
        }

        // Removing the first equal entry before appending moves an already tracked offer to the
        // tail instead of adding a second copy.
        purchases.remove(offer);
        purchases.add(offer);

        DebugLog.d(TAG, StringDecoder.decode(
                new byte[] {}, "") + offer.id);
    }

    // ── Billing Callbacks ──────────────────────────────────────────────────
    /**
     * Known, unexpired offers are tracked; any other purchase is reported as an order.
     */
    @Override
    public void onPurchaseJson(String purchaseJson) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        try {
            // Malformed JSON or a missing product key throws; the catch at the end swallows it, so
            // such a purchase is neither tracked nor reported.
            JSONObject purchase = new JSONObject(purchaseJson);
            String productId = purchase.getString(StringDecoder.decode(
                    new byte[] { 0x14, 0x45, 0x0E, 0x5D, 0x44, 0x5A, 0x10, 0x7E, 0x05 }, ""));
            List<Store.Offer> offers = null;
            // Offers come from the current remote config; a null config or offer list counts as
            // having no offers.
            if (RemoteConfigManager.getInstance().currentConfig != null &&
                    RemoteConfigManager.getInstance().currentConfig.offers != null) {
                offers = RemoteConfigManager.getInstance().currentConfig.offers;
            }

            // With no offers configured, every purchase is reported as an order.
            if (offers == null || offers.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                saveOrder(purchase);
            } else {
                // Example: with offers [A] and A unexpired, a purchase of A is only tracked
                // locally, while a purchase of B goes to saveOrder.
                Store.Offer Offer1 = findOfferById(productId);
                if (Offer1 == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                    saveOrder(purchase);
                } else {
                    long expiry = Offer1.expirySeconds * 1000L;
                    // A known offer whose expiry has passed is also reported as an order instead
                    // of being tracked.
                    if (expiry < ServerClock.getInstance().getServerTime()) {
                        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                        saveOrder(purchase);
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                        // An unexpired known offer is tracked locally and nothing is sent to the
                        // server here.
                        touchPurchase(Offer1);
                    }
                }
            }
            DebugLog.d(TAG, StringDecoder.decode(new byte[] {}, "") + (offers == null || offers.size() == 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK 通知：检测到活跃购买
     */
    @Override
    public void onPurchaseSigned(String orderId, String productId) {

        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

        // The SDK's order id and product id become the appName and appVersion of the pending
        // record.
        addPendingPurchase(orderId, productId);
    }

    @Override
    public void onInitComplete() {
        // Reads the field once, so the SKU lists used below all come from the same config.
        ConfigModels.SkuConfig cfg = this.skuConfig;
        if (cfg == null) {
            return;
        }

        // SKU配置列表
        if (cfg.sessionSkus != null) {
            // For each session SKU the SDK can price, builds a PayloadItem: the SKU id as id, the
            // price string as attributeValue and the currency code as attributeName.
            List<PayloadItem> skuEntries = new LinkedList<>();
            for (ConfigModels.SkuItem skuItem : cfg.sessionSkus) {
                String skuPrice = BillingApi.getPrice(skuItem.skuId);
                // SKUs without a price from the SDK are skipped, so three configured SKUs with one
                // priced yields a one-entry list.
                if (TextUtils.isEmpty(skuPrice)) {
                    continue;
                }
                PayloadItem entry = new PayloadItem();
                entry.id = skuItem.skuId;
                entry.attributeValue = skuPrice;
                entry.attributeName = BillingApi.getPriceCurrencyCode(skuItem.skuId);
                entry.type = StringDecoder.decode(new byte[] {}, "");
                skuEntries.add(entry);
            }
            // The list is reported even when every SKU was skipped and it is empty.
            AdsBridge.getInstance().reportAdSessions(skuEntries);
        }

        // SKU配置列表
        if (cfg.impressionSkus != null) {
            // Same construction for impression SKUs, reported through reportAdImpressions instead.
            List<PayloadItem> skuEntries = new LinkedList<>();
            for (ConfigModels.SkuItem skuItem : cfg.impressionSkus) {
                String skuPrice = BillingApi.getPrice(skuItem.skuId);
                if (TextUtils.isEmpty(skuPrice)) {
                    continue;
                }
                PayloadItem entry = new PayloadItem();
                entry.id = skuItem.skuId;
                entry.attributeValue = skuPrice;
                entry.attributeName = BillingApi.getPriceCurrencyCode(skuItem.skuId);
                entry.type = StringDecoder.decode(new byte[] {}, "");
                skuEntries.add(entry);
            }
            AdsBridge.getInstance().reportAdImpressions(skuEntries);
        }
    }

    /**
     * Handle billing events
     *
     * @param event Billing event
     */
    private void handleBillingEvent(BillingEvent.Kind event) {
        // Only SKU_CONFIG_UPDATED has a handler; other kinds are ignored.
        switch (event) {
            case SKU_CONFIG_UPDATED:
                refreshSkuConfig();
                break;
        }
    }

    private void refreshSkuConfig() {
        RemoteConfig cfgStore = RemoteConfig.getInstance();
        ConfigModels.ConfigResponse cfg = cfgStore.getConfig();
        ConfigModels.SkuConfig skuConfig = null;
        // The field is replaced only when the response carries a SKU config; otherwise the
        // previous value stays and the SDK is not reconfigured.
        if (cfg != null && cfg.body != null && cfg.body.skuConfig != null) {
            skuConfig = cfg.body.skuConfig;
            this.skuConfig = skuConfig;
        }

        if (skuConfig != null) {
            String[] impressionSkus = null;
            if (skuConfig.impressionSkus != null) {
                // Copies the SKU ids into an array in config order; a missing list passes null for
                // that slot to setSkus.
                impressionSkus = new String[skuConfig.impressionSkus.size()];
                for (int i = 0; i < skuConfig.impressionSkus.size(); i++) {
                    impressionSkus[i] = skuConfig.impressionSkus.get(i).skuId;
                }
            }

            String[] sessionSkus = null;
            if (skuConfig.sessionSkus != null) {
                sessionSkus = new String[skuConfig.sessionSkus.size()];
                for (int i = 0; i < skuConfig.sessionSkus.size(); i++) {
                    sessionSkus[i] = skuConfig.sessionSkus.get(i).skuId;
                }
            }

            SessionStore store = SessionStore.getInstance();

            // The lookup key is the session uid and is set before the SKU lists.
            BillingApi.setLookupKey(store.getUid());
            BillingApi.setSkus(sessionSkus, impressionSkus);
        }

        // Querying purchases and resending pending records happen even when no SKU config was
        // found.
        BillingApi.queryPurchases();
        retryPending();
    }

    // ==================== Message Enqueueing ====================

    private void saveOrder(JSONObject purchase) {
        // One count is logged per attempt and a second one at the end only when the socket
        // accepted the order.
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[] {}, ""), 1, true);

        OrderInfo orderEntity = new OrderInfo();
        // Each of the four fields falls back to an empty string when the purchase JSON lacks it.
        orderEntity.data.orderId = purchase
                .optString(StringDecoder.decode(new byte[] {}, ""), "");
        orderEntity.data.packageName = purchase.optString(
                StringDecoder.decode(new byte[] {}, ""),
                "");
        orderEntity.data.sku = purchase
                .optString(StringDecoder.decode(new byte[] {}, ""), "");
        orderEntity.data.title = purchase.optString(
                StringDecoder.decode(new byte[] {}, ""),
                "");

        boolean msgSent = SocketSession.getInstance().sendEntity(orderEntity);
        if (msgSent) {
            AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[] {}, ""), 1, true);
        }
    }

    private void addPendingPurchase(String orderId, String appName) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[] {}, ""), 1, true);

        AppInfo purchaseEntity = new AppInfo();
        // retryPending reads these two fields back in the same order, so they must stay in sync
        // with the parameters.
        purchaseEntity.data.appName = orderId;
        purchaseEntity.data.appVersion = appName;
        purchaseEntity.data.packageName = AppSessionManager.getContext().getPackageName();

        try {
            // The order id argument is parsed as JSON and the pending key is a field read from it;
            // if it is not JSON or the field is empty, the record is still sent but never kept for
            // retry.
            JSONObject purchaseObject = new JSONObject(purchaseEntity.data.appName);
            String orderIdValue = purchaseObject.optString(
                    StringDecoder.decode(new byte[] {}, ""), "");
            if (!TextUtils.isEmpty(orderIdValue)) {
                // A later purchase with the same key replaces the earlier record, so the map holds
                // at most one record per order.
                pendingRequests.put(orderIdValue, purchaseEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean msgSent = SocketSession.getInstance().sendEntity(purchaseEntity);
        if (msgSent) {
            AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[] {}, ""), 1, true);
        }
    }

    /**
     * Linear search in config order; the first offer whose id matches wins, TextUtils.equals
     * tolerates null ids, and null is returned when there are no offers or no match.
     */
    Store.Offer findOfferById(String productId) {
        List<Store.Offer> offers = null;
        if (RemoteConfigManager.getInstance().currentConfig != null &&
                RemoteConfigManager.getInstance().currentConfig.offers != null) {
            offers = RemoteConfigManager.getInstance().currentConfig.offers;
        }

        if (offers == null || offers.size() == 0) {
            return null;
        }
        for (Store.Offer purchase : offers) {
            if (TextUtils.equals(purchase.id, productId)) {
                return purchase;
            }
        }
        return null;
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        // The data object is cast by event type, so a poster that sends the wrong payload type
        // gets a ClassCastException here.
        switch (eventType) {
            case MESSAGE_RECEIVED:
                dispatchResponse((RawMessage) data);
                break;
            case BILLING_EVENT:
                BillingEvent.Kind billingEvent = (BillingEvent.Kind) data;
                handleBillingEvent(billingEvent);
                break;
            case REPORT_PURCHASES:
                reportPurchases();
                break;
        }
    }

    private void reportPurchases() {
        List<Store.Offer> offers = null;
        if (RemoteConfigManager.getInstance().currentConfig != null &&
                RemoteConfigManager.getInstance().currentConfig.offers != null) {
            offers = RemoteConfigManager.getInstance().currentConfig.offers;
        }
        // With no offers nothing is reported and the consumed-order file is left as it is.
        if (offers != null) {
            if (DebugLog.getDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + JsonUtil.getGson().toJson(offers));
            }

            List<ExpiringOrderRecord> hanyouEntries = new LinkedList<>();
            List<com.appsflyer.OrderRecord> spinEntries = new LinkedList<>();
            HashSet<String> consumedOrders = loadConsumedOrders();
            Set<String> consumedSkuSet = new HashSet<>();

            for (Store.Offer purchase : offers) {
                // Subscriptions become ExpiringOrderRecord entries carrying the expiry in
                // milliseconds and are also touched, which tracks them only while unexpired.
                if (BillingApi.isSubscription(purchase.id)) {
                    ExpiringOrderRecord entry = new ExpiringOrderRecord();
                    entry.id = purchase.id;
                    entry.expireTime = purchase.expirySeconds * 1000L;
                    hanyouEntries.add(entry);

                    touchPurchase(purchase);
                } else {
                    // For other offers the title serves as the order id: every title is kept for
                    // the trim below, and only titles not yet consumed are reported.
                    consumedSkuSet.add(purchase.title);
                    if (!consumedOrders.contains(purchase.title)) {
                        com.appsflyer.OrderRecord entry = new com.appsflyer.OrderRecord();
                        entry.id = purchase.id;
                        entry.orderId = purchase.title;
                        spinEntries.add(entry);
                    }
                }
            }

            // Forget consumed orders that are no longer among the offers
            Iterator<String> iterator = consumedOrders.iterator();
            // Example: consumed {t1, t9} and offer titles {t1, t2} report t2, drop t9 and save
            // {t1}.
            while (iterator.hasNext()) {
                String orderId = iterator.next();
                if (!consumedSkuSet.contains(orderId)) {
                    iterator.remove();
                }
            }
            saveConsumedOrders(consumedOrders);

            Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

            // Both lists are handed over even when empty.
            AdsBridge.getInstance().reportSdkEvents(spinEntries);
            AdsBridge.getInstance().reportAdErrors(hanyouEntries);
        }
    }

    // ==================== Message Dispatching ====================

    private void dispatchResponse(RawMessage event) {
        // Branches are tested in order and the first type match wins; unknown types are dropped.
        String type = event.type;
        if (type.equals(StringDecoder.decode(new byte[] {}, ""))) {
            handleAckResult(event);
        } else if (type.equals(StringDecoder.decode(new byte[] {}, ""))) {
            handleRecordResult(event);
        } else if (type.equals(StringDecoder.decode(new byte[] {}, ""))) {
            validateResponse(event);
        } else if (type.equals(StringDecoder.decode(new byte[] {}, ""))) {
            prunePurchases(event.payload);
        }
    }

    private void validateResponse(RawMessage source) {
        try {
            JSONObject response = new JSONObject(source.payload);
            if (response.has(StringDecoder.decode(new byte[] {}, ""))) {
            }
        } catch (JSONException e) {
        }
    }

    // ==================== ACK Handling ====================

    private void handleAckResult(RawMessage ackEvent) {
        // A nested result object with code 0 counts as success; without that object, an
        // alternative key's string is only logged.
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

        try {
            // Parse and lookup errors are swallowed, so a malformed ack is ignored.
            JSONObject ackPayload = new JSONObject(ackEvent.payload);
            if (ackPayload.has(StringDecoder.decode(new byte[] {}, ""))) {
                JSONObject ackData = ackPayload.getJSONObject(StringDecoder.decode(new byte[] {}, ""));

                if (ackData.has(StringDecoder.decode(new byte[] {}, ""))) {
                    int resultCode = ackData.getInt(StringDecoder.decode(new byte[] {}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + resultCode);
                    if (resultCode == 0) {
                        AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[] {}, ""), 1, true);
                    }
                }
            } else if (ackPayload.has(StringDecoder.decode(new byte[] {}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, "") +
                        ackPayload.getString(StringDecoder.decode(new byte[] {}, "")));
            }
        } catch (Exception ex) {
        }
    }

    // ==================== Record Handling ====================

    /**
     * Handles the response to a pending purchase record
     * 
     * @param recordEvent Response object event
     */
    private void handleRecordResult(RawMessage recordEvent) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

        try {
            JSONObject recordPayload = new JSONObject(recordEvent.payload);
            if (recordPayload.has(StringDecoder.decode(new byte[] {}, ""))) {
                JSONObject recordData = recordPayload.getJSONObject(StringDecoder.decode(new byte[] {}, ""));

                if (recordData.has(StringDecoder.decode(new byte[] {}, ""))) {
                    int resultCode = recordData.getInt(StringDecoder.decode(new byte[] {}, ""));
                    // Code 200 counts a success and clears the pending record for the returned
                    // order id; -1 clears it without counting; any other code leaves it pending,
                    // so the next refresh resends it.
                    if (resultCode == 200) {
                        AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[] {}, ""), 1, true);
                        String orderId = recordData.optString(StringDecoder.decode(new byte[] {}, ""), "");
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + resultCode);
                            pendingRequests.remove(orderId);
                        }
                    } else if (resultCode == -1) {
                        String orderId = recordData.optString(StringDecoder.decode(new byte[] {}, ""), "");
                        if (!TextUtils.isEmpty(orderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + resultCode);
                            pendingRequests.remove(orderId);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + resultCode);
                    }
                }
            } else if (recordPayload.has(StringDecoder.decode(new byte[] {}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, "") +
                        recordPayload.getString(StringDecoder.decode(new byte[] {}, "")));
            }
        } catch (Exception e) {
            // Ignore exceptions during response handling
        }
    }

    // ==================== Pending Purchase Retry ====================

    /**
     * Resends the pending purchase records
     */
    private void retryPending() {
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            // Iterates over a copy because addPendingPurchase writes into pendingRequests during
            // the loop, which would break an iterator over the live map.
            Iterator<Map.Entry<String, AppInfo>> cacheIterator = new HashMap<String, AppInfo>(pendingRequests)
                    .entrySet().iterator();
            while (cacheIterator.hasNext()) {
                Map.Entry<String, AppInfo> requestRecord = cacheIterator.next();
                String orderNo = requestRecord.getKey();
                // Removing before resending lets addPendingPurchase put the record back under its
                // key, so it stays pending until a record response clears it.
                pendingRequests.remove(orderNo);
                AppInfo purchaseEntry = requestRecord.getValue();

                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));

                addPendingPurchase(purchaseEntry.data.appName,
                        purchaseEntry.data.appVersion);

                cacheIterator.remove();
            }
        }
    }

    // ==================== Pending Records CacheRead/Write ====================

    /**
     * Load pending records
     */
    private void loadPending() {
        // Stored records are merged into the map, replacing in-memory entries with the same key;
        // an empty or unparsable file leaves the map unchanged.
        try {
            String cachedData = AppUtils.loadFile(AppSessionManager.getContext(),
                    StringDecoder.decode(new byte[] {}, ""),
                    true);
            if (!TextUtils.isEmpty(cachedData)) {
                HashMap<String, AppInfo> loadedMap = JsonUtil.getGson().fromJson(cachedData,
                        new TypeToken<HashMap<String, AppInfo>>() {
                        }.getType());
                if (loadedMap != null && !loadedMap.isEmpty()) {
                    pendingRequests.putAll(loadedMap);
                }
            }
        } catch (Exception e) {
            // Ignore read exceptions
        }
    }

    /**
     * Save pending records
     */
    private void savePending() {
        try {
            if (pendingRequests != null) {
                // An empty map still serializes to a non-empty object, so the file is overwritten
                // and older stored records are discarded.
                String jsonData = JsonUtil.getGson().toJson(pendingRequests);
                if (!TextUtils.isEmpty(jsonData)) {
                    AppUtils.saveFile(AppSessionManager.getContext(),
                            StringDecoder.decode(new byte[] {}, ""),
                            jsonData, true);
                    // Clearing only after a successful write keeps records in memory if saving
                    // throws; onResume reloads them from the file.
                    pendingRequests.clear();
                }
            }
        } catch (Exception e) {
            // Ignore write exceptions
        }
    }

    /**
     * Removes tracked purchases whose expiry time has passed
     * 
     * @param raw Message payload
     */
    private void prunePurchases(String raw) {
        // A payload carrying a certain key skips pruning; a payload that is not JSON still prunes.
        boolean wasPruned = false;
        try {
            JSONObject info = new JSONObject(raw);
            if (info.has(StringDecoder.decode(new byte[] {}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }

        for (Iterator<Store.Offer> iterator = purchases.iterator(); iterator.hasNext();) {
            Store.Offer purchase = iterator.next();
            long expiredAt = purchase.expirySeconds * 1000L;
            // Removal goes through the iterator so the list can shrink while it is walked; e.g. [A
            // expired, B live] leaves [B].
            if (expiredAt < ServerClock.getInstance().getServerTime()) {
                iterator.remove();
                wasPruned = true;
            }
        }
        if (wasPruned) {
            // The SDK is queried again only when at least one purchase was dropped.
            BillingApi.queryPurchases();
        }
    }

    @Override
    public void onPurchaseResponse(int code) {
    }

    // ── Lifecycle Methods ──────────────────────────────────────────────────
    public void onResume(Activity activity) {
        // Pending records must be reloaded here because onPause clears them from memory.
        loadPending();
    }

    public void onPause(Activity activity) {
        // The caller must forward the Activity pause so unconfirmed records survive in the file.
        savePending();
    }

    // ── Instance Fields ─────────────────────────────────────────────────────
    private Map<String, AppInfo> pendingRequests = new HashMap<>();
}

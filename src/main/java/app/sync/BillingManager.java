/*
 * Connects a billing library to a backend service and keeps purchases in step between them. It
 * fetches a catalog of product entries, passes their SKUs to the billing API, asks the server for
 * an order id before a purchase is launched, and sends signed purchases to the server to be
 * registered. Purchases that have been sent but not confirmed stay in pendingPurchases. They are
 * written to a file on pause, read back on resume, and sent again each time a catalog is applied.
 * Batch and category pushes from the event bus clear pending purchases, track items that expire,
 * and are reported to the ads bridge. attach must run before billing callbacks or bus events can
 * reach this object.
 */
package app.sync;

import billing.BillingApi;
import billing.BillingCallback;

import ads.AdsBridge;
import ads.intent.AppUtils;
import ads.intent.DebugLog;

import app.config.SessionStore;
import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.model.Archive;
import app.model.Catalog;
import app.model.Option;
import app.model.Rating;
import app.model.Tag;
import app.model2.Batch;
import app.model2.Category;
import app.reconnect.AppLifecycle;
import app.store.AppPackage;
import app.store.ChannelConfig;
import app.store.DetailHolder;
import app.store.Heartbeat;
import app.store.IdHolder;
import app.tracking.AnalyticsSdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import codec.StringDecoder;

import com.appsflyer.AppSessionManager;
import com.appsflyer.CrashReporter;
import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.JsonUtil;
import com.appsflyer.OrderRecord;
import com.appsflyer.PayloadItem;
import com.google.gson.reflect.TypeToken;

import callback.ResponseCallback;
import messaging.ServiceBridge;
import response.ApiResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BillingManager implements BillingCallback, EventListener {

	/**
	 * Set once in the static initializer and used as the log tag throughout the class.
	 */
	private static String TAG = "";

	static {
		TAG = StringDecoder.decode(new byte[]{ }, "");
	}

	private final boolean ready = false;
	/**
	 * Maps a SKU to the purchase metadata sent to the server. An entry leaves the map on a code 0
	 * registration reply, on a batch status 3 that names it, or when savePendingPurchases clears
	 * the map.
	 */
	private final Map<String, AppPackage.Metadata> pendingPurchases;
	/**
	 * Category items whose count has not yet fallen behind server time. Because it is a list,
	 * queueing the same item again appends a second copy.
	 */
	private final List<Category.Item> pendingOrders;
	/**
	 * Category items keyed by type, later ones replacing earlier ones. requestItem uses it to skip
	 * the server round trip for an item that has not expired.
	 */
	private final Map<String, Category.Item> orderCache;

	/**
	 * The last catalog data applied. It is null until applyCatalog succeeds, and until then
	 * findOrderId returns -1 and onInitComplete reports nothing.
	 */
	private Archive.Sections catalog;
	private static BillingManager instance;

	public BillingManager() {
		this.pendingPurchases = new HashMap<String, AppPackage.Metadata>();
		this.pendingOrders = new LinkedList<Category.Item>();
		this.orderCache = new HashMap<String, Category.Item>();
	}

	/**
	 * Creates the shared instance the first time it is called and returns that same object after
	 * that.
	 */
	public static BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	/**
	 * Registers this object as the billing callback and subscribes it to five bus event types.
	 * Each of those event types is handled by a case in onEvent.
	 */
	public void attach(Activity activity) {
		BillingApi.init(activity, this);
		EventBus.getInstance().register(this, EventType.BILLING_READY);
		EventBus.getInstance().register(this, EventType.API_RESPONSE);
		EventBus.getInstance().register(this, EventType.LIFECYCLE);
		EventBus.getInstance().register(this, EventType.PURGE_EXPIRED);
		EventBus.getInstance().register(this, EventType.CONNECTED);
	}

	public void init() {
	}

	public boolean isBillingInitSuccess() {
		return BillingApi.isBillingInitSuccess();
	}

	/**
	 * Merges the saved pending purchases into memory. It pairs with onPause, which saves the map
	 * and then empties it.
	 */
	public void onResume(Activity activity) {
		this.loadPendingPurchases();
	}

	public void onPause(Activity activity) {
		this.savePendingPurchases();
	}

	/**
	 * The request path depends on whether the SKU is a subscription. The billing UI opens only
	 * after the server answers with code 0 and non-null data.
	 */
	public void launchBillingFlow(String itemId, String extra) {
		boolean isSubscription = BillingApi.isSubscription(itemId);
		String apiPath = StringDecoder.decode(new byte[]{ }, "");
		if (isSubscription) {
			apiPath = StringDecoder.decode(new byte[]{ }, "");
		}
		long orderId = this.findOrderId(itemId, isSubscription);
		// -1 means the catalog is not loaded or holds no entry with this SKU. In that case no
		// request is sent.
		if (orderId < 0L) {
			Log.e(TAG,
					StringDecoder.decode(new byte[]{ }, ""));
			return;
		}
		Heartbeat request = new Heartbeat();
		request.createdAt = orderId;
		// extra is copied into the request only when it is non-empty, so an empty string leaves
		// tag at its default.
		if (!TextUtils.isEmpty(extra)) {
			request.tag = extra;
		}
		ServiceBridge.getInstance().sendRequest(apiPath, request, new ResponseCallback() {

			@Override
			public void onResponse(ApiResponse response) {
				// An empty body is ignored without logging. A nonzero code logs the server message
				// and stops the launch.
				if (!TextUtils.isEmpty(response.body)) {
					String body = response.body;
					Rating ratingResponse = JsonUtil.getGson().fromJson(body, Rating.class);
					if (ratingResponse.code != 0L) {
						Log.e(StringDecoder.decode(new byte[]{ }, ""), ratingResponse.message);
						return;
					}
					if (ratingResponse.data == null) {
						return;
					}
					BillingApi.launchBillingFlow(itemId);
				}
			}
		});
	}

	@Override
	public void onPurchaseResponse(int status) {
	}

	/**
	 * Passes true, so a token already in the saved consumed set is not sent a second time.
	 */
	public void consumeBillingIapPurchase(String token) {
		this.consumeOrder(token, true);
	}

	/**
	 * Builds one price payload per catalog entry for which the billing API returns a price. Recent
	 * entries go to reportAdSessions and favorites go to reportAdImpressions. If billing finishes
	 * initializing before any catalog has been applied, this returns without reporting anything.
	 */
	@Override
	public void onInitComplete() {
		Archive.Sections sections = this.catalog;
		if (sections == null) {
			return;
		}
		if (sections.recent != null) {
			List<PayloadItem> items = new LinkedList<PayloadItem>();
			for (Archive.AuthorRef entry : sections.recent) {
				String attrValue = null;
				if (entry.author != null) {
					attrValue = BillingApi.getPrice(entry.author.type);
				}
				// attrValue stays null when author is null, so the entry.author reads below run
				// only when author is present.
				if (TextUtils.isEmpty(attrValue)) {
					continue;
				}
				PayloadItem item = new PayloadItem();
				item.id = entry.author.type;
				item.attributeValue = attrValue;
				item.attributeName = BillingApi.getPriceCurrencyCode(entry.author.type);
				item.type = StringDecoder.decode(new byte[]{ }, "");
				items.add(item);
			}
			AdsBridge.getInstance().reportAdSessions(items);
		}
		if (sections.favorites != null) {
			List<PayloadItem> items = new LinkedList<PayloadItem>();
			for (Archive.AuthorRef entry : sections.favorites) {
				String attrValue = null;
				if (entry.author != null) {
					attrValue = BillingApi.getPrice(entry.author.type);
				}
				if (TextUtils.isEmpty(attrValue)) {
					continue;
				}
				PayloadItem item = new PayloadItem();
				item.id = entry.author.type;
				item.attributeValue = attrValue;
				item.attributeName = BillingApi.getPriceCurrencyCode(entry.author.type);
				item.type = StringDecoder.decode(new byte[]{ }, "");
				items.add(item);
			}
			AdsBridge.getInstance().reportAdImpressions(items);
		}
	}

	/**
	 * Any exception from requestItem is printed and goes no further.
	 */
	@Override
	public void onPurchaseJson(String itemId) {
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, ""));
		try {
			this.requestItem(itemId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPurchaseSigned(String rawJson, String userId) {
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, ""));
		// The userId is stored as the metadata summary and is sent again with the title on a
		// retry.
		this.registerPackage(rawJson, userId);
	}

	/**
	 * Subscriptions are looked up in favorites and other items in recent. The first entry whose
	 * author type equals sku gives its id. For example, with sku "x" and recent entries of types
	 * ["y","x"], this returns the second entry's id.
	 */
	private long findOrderId(String sku, boolean isSubscription) {
		if (this.catalog == null) {
			return -1L;
		}
		List<Archive.AuthorRef> authors = this.catalog.recent;
		if (isSubscription) {
			authors = this.catalog.favorites;
		}
		if (authors != null && authors.size() > 0) {
			for (int i = 0; i < authors.size(); i++) {
				Archive.AuthorRef entry = authors.get(i);
				if (entry.author != null && TextUtils.equals(entry.author.type, sku)) {
					return entry.id;
				}
			}
		}
		return -1L;
	}

	/**
	 * The token must parse as a non-negative long. "123" gives 123, while "abc" or "-5" is logged
	 * and dropped without being recorded.
	 */
	private void consumeOrder(String token, boolean checkDuplicates) {
		HashSet<String> consumed = this.loadConsumedIds();
		if (checkDuplicates && consumed.contains(token)) {
			return;
		}
		long orderId = -1L;
		try {
			orderId = Long.parseLong(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (orderId < 0L) {
			Log.e(TAG,
					StringDecoder.decode(new byte[]{ }, ""));
			return;
		}
		// The token is saved as consumed before the request is sent. A failed server call is
		// therefore not retried through consumeBillingIapPurchase.
		consumed.add(token);
		this.saveConsumedIds(consumed);
		IdHolder request = new IdHolder();
		request.id = orderId;
		ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{ }, ""), request, new ResponseCallback() {

			@Override
			public void onResponse(ApiResponse response) {
				if (!TextUtils.isEmpty(response.body)) {
					String body = response.body;
					Catalog consumeResponse = JsonUtil.getGson().fromJson(body, Catalog.class);
					if (consumeResponse.code != 0L) {
						Log.e(StringDecoder.decode(new byte[]{ }, ""), consumeResponse.message);
					}
				}
			}
		});
	}

	/**
	 * Returns an empty set, never null, when the file is missing or empty or the JSON cannot be
	 * parsed.
	 */
	private HashSet<String> loadConsumedIds() {
		try {
			String stored = AppUtils.loadFile(AppSessionManager.getContext(),
					StringDecoder.decode(new byte[]{ }, ""),
					true);
			HashSet<String> ids = JsonUtil.getGson().fromJson(stored,
					new TypeToken<Set<String>>() {
					}.getType());
			return ids == null ? new HashSet<String>() : ids;
		} catch (Exception e) {
			return new HashSet<String>();
		}
	}

	/**
	 * Write failures are swallowed, so a token added here may not be remembered after a restart.
	 */
	private void saveConsumedIds(HashSet<String> ids) {
		try {
			AppUtils.saveFile(AppSessionManager.getContext(),
					StringDecoder.decode(new byte[]{ }, ""),
					JsonUtil.getGson().toJson(ids),
					true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onEvent(EventType eventType, Object data) {
		// CONNECTED, and a RESUMED lifecycle event, both trigger a catalog sync.
		switch (eventType) {
			case LIFECYCLE:
				this.handleLifecycle((AppLifecycle.LifecycleEvent) data);
				break;
			case API_RESPONSE:
				ApiResponse response = (ApiResponse) data;
				try {
					String action = response.action;
					// Maps the action string to a case: 0 for a batch, 1 for a category, -1 for
					// anything else, which is ignored. A null action throws inside the try and is
					// sent to the crash reporter.
					final byte matchKey;
					if (action.equals(StringDecoder.decode(new byte[]{ }, ""))) {
						matchKey = 0;
					} else if (action.equals(StringDecoder.decode(new byte[]{ }, ""))) {
						matchKey = 1;
					} else {
						matchKey = -1;
					}
					switch (matchKey) {
						case 0:
							this.applyBatch(response.body);
							break;
						case 1:
							this.applyCategory(response.body);
							break;
						default:
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashReporter.reportError(
							StringDecoder.decode(new byte[]{ }, "")
									+ e.getMessage());
				}
				break;
			case PURGE_EXPIRED:
				this.purgeExpired();
				break;
			case CONNECTED:
				this.syncCatalog();
				break;
			default:
				break;
		}
	}

	private void handleLifecycle(AppLifecycle.LifecycleEvent event) {
		if (event == AppLifecycle.LifecycleEvent.RESUMED) {
			this.syncCatalog();
		}
	}

	/**
	 * Requests the catalog for two fixed topics. Only a non-empty reply body reaches applyCatalog.
	 */
	private void syncCatalog() {
		ChannelConfig request = new ChannelConfig();
		List<String> packageIds = new LinkedList<String>();
		packageIds.add(StringDecoder.decode(new byte[]{ }, ""));
		packageIds.add(StringDecoder.decode(new byte[]{ }, ""));
		request.topics = packageIds;
		ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{ }, ""), request, new ResponseCallback() {

			@Override
			public void onResponse(ApiResponse response) {
				if (!TextUtils.isEmpty(response.body)) {
					BillingManager.this.applyCatalog(response.body);
				}
			}
		});
	}

	/**
	 * A nonzero code or null data returns early and keeps the previous catalog. On success,
	 * purchases are queried and pending purchases are sent again, even when both SKU lists are
	 * empty.
	 */
	private void applyCatalog(String body) {
		Archive catalogResponse = JsonUtil.getGson().fromJson(body, Archive.class);
		if (catalogResponse.code != 0L) {
			Log.e(TAG, catalogResponse.message);
			return;
		}
		if (catalogResponse.data == null) {
			return;
		}
		this.catalog = catalogResponse.data;
		List<Archive.AuthorRef> recent = catalogResponse.data.recent;
		List<Archive.AuthorRef> favorites = catalogResponse.data.favorites;
		String[] recentList = null;
		String[] favoritesList = null;
		// Each array lines up with its list, and entries with no author leave a null slot. For
		// example, recent entries with authors a, none and c give ["a", null, "c"].
		if (recent != null && recent.size() > 0) {
			recentList = new String[recent.size()];
			for (int i = 0; i < recent.size(); i++) {
				if (recent.get(i).author != null) {
					recentList[i] = recent.get(i).author.type;
				}
			}
		}
		if (favorites != null && favorites.size() > 0) {
			favoritesList = new String[favorites.size()];
			for (int i = 0; i < favorites.size(); i++) {
				if (favorites.get(i).author != null) {
					favoritesList[i] = favorites.get(i).author.type;
				}
			}
		}
		// The uid lookup key and the SKUs are set only when at least one list is non-empty.
		if (recentList != null || favoritesList != null) {
			BillingApi.setLookupKey("" + SessionStore.getInstance().getUid());
			BillingApi.setSkus(recentList, favoritesList);
		}
		BillingApi.queryPurchases();
		this.retryPendingPurchases();
	}

	/**
	 * itemId is a JSON string. One of its fields is the key used to look up orderCache.
	 */
	private void requestItem(String itemId) {
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, ""));
		DebugLog.v(TAG,
				StringDecoder.decode(new byte[]{ }, "") + itemId);
		try {
			JSONObject jsonBody = new JSONObject(itemId);
			String key = jsonBody.getString(StringDecoder.decode(new byte[]{ }, ""));
			// orderCache is final and is created in the constructor, so this only skips the lookup
			// when the cache is empty.
			if (this.orderCache != null && !this.orderCache.isEmpty()) {
				Category.Item item = this.orderCache.get(key);
				// A cached item whose count is not behind server time is queued again, and no
				// request is made. An expired item, a cache miss or a JSON parse failure falls
				// through to the server request.
				if (item != null && item.count >= ServerClock.getInstance().getServerTime()) {
					Log.v(TAG,
							StringDecoder.decode(new byte[]{ }, ""));
					this.queueItem(item);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AnalyticsSdk.logEventCount(
				StringDecoder.decode(new byte[]{ }, ""),
				1, true);
		DetailHolder request = new DetailHolder();
		request.detail = new DetailHolder.Detail();
		request.detail.title = itemId;
		boolean accepted = ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{ }, ""), request, new ResponseCallback() {

			@Override
			public void onResponse(ApiResponse response) {
				if (!TextUtils.isEmpty(response.body)) {
					String body = response.body;
					Tag statusResponse = JsonUtil.getGson().fromJson(body, Tag.class);
					if (statusResponse.code != 0L) {
						Log.e(StringDecoder.decode(new byte[]{ }, ""), statusResponse.message);
					} else {
						AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[]{ }, ""), 1, true);
					}
				}
			}
		});
		// accepted is the return value of sendRequest. It adds one more count, separate from the
		// count logged when a reply arrives.
		if (accepted) {
			AnalyticsSdk.logEventCount(
					StringDecoder.decode(new byte[]{ }, ""),
					1, true);
		}
	}

	/**
	 * The SKU is read from the purchase JSON. When it is non-empty, the metadata goes into
	 * pendingPurchases before the request is sent, and it is removed only on a code 0 reply. If
	 * the JSON does not parse, the request is still sent but is not tracked for a retry.
	 */
	private void registerPackage(String purchaseJson, String receipt) {
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, ""));
		AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[]{ }, ""), 1, true);
		try {
			AppPackage.Metadata metadata = new AppPackage.Metadata();
			metadata.title = purchaseJson;
			metadata.summary = receipt;
			metadata.packageName = AppSessionManager.getContext().getPackageName();
			String sku = null;
			try {
				JSONObject payloadJson = new JSONObject(metadata.title);
				sku = payloadJson.optString(StringDecoder.decode(new byte[]{ }, ""), "");
				payloadJson.optString(StringDecoder.decode(new byte[]{ }, ""), "");
				if (!TextUtils.isEmpty(sku)) {
					this.pendingPurchases.put(sku, metadata);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppPackage request = new AppPackage();
			request.metadata = metadata;
			// A final copy of the SKU so the reply callback can remove the matching pending entry.
			final String skuRef = sku;
			boolean accepted = ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{ }, ""), request, new ResponseCallback() {

				@Override
				public void onResponse(ApiResponse response) {
					if (!TextUtils.isEmpty(response.body)) {
						String body = response.body;
						Option packageResponse = JsonUtil.getGson().fromJson(body, Option.class);
						if (packageResponse.code != 0L) {
							Log.e(StringDecoder.decode(new byte[]{ }, ""),
									packageResponse.message);
						} else {
							AnalyticsSdk.logEventCount(StringDecoder.decode(new byte[]{ }, ""), 1, true);
							if (!TextUtils.isEmpty(skuRef)) {
								BillingManager.this.pendingPurchases.remove(skuRef);
							}
						}
					}
				}
			});
			if (accepted) {
				AnalyticsSdk.logEventCount(
						StringDecoder.decode(new byte[]{ }, ""),
						1, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When records are present, status 1 records become order records and status 3 records clear a
	 * pending purchase. Without records, a status 3 batch clears the pending purchase named in its
	 * detail metadata, and any other status is only logged.
	 */
	private void applyBatch(String body) {
		Batch batchResponse = JsonUtil.getGson().fromJson(body, Batch.class);
		if (batchResponse.records != null) {
			Log.v(TAG,
					StringDecoder.decode(new byte[]{ }, ""));
			HashSet<String> consumed = this.loadConsumedIds();
			List<OrderRecord> trackingOrders = new LinkedList<OrderRecord>();
			for (Batch.Record entry : batchResponse.records) {
				if (entry.status == 1) {
					// Order ids already in the consumed set are logged, reported and left out of
					// the tracking list.
					if (consumed.contains("" + entry.id)) {
						Log.v(TAG,
								StringDecoder.decode(new byte[]{ }, "")
										+ entry.id);
						CrashReporter.reportError(
								StringDecoder.decode(new byte[]{ }, "")
										+ entry.id);
						continue;
					}
					OrderRecord order = new OrderRecord();
					order.id = entry.type;
					order.orderId = "" + entry.id;
					order.productId = entry.name;
					order.purchaseToken = entry.label;
					try {
						JSONObject orderJson = new JSONObject(entry.description);
						// The receipt is the re-serialized description JSON, Base64 encoded
						// without line breaks. Invalid JSON leaves the receipt unset, but the
						// order is still reported.
						order.receipt = Base64.encodeToString(orderJson.toString().getBytes(), Base64.NO_WRAP);
					} catch (Exception e) {
						e.printStackTrace();
					}
					trackingOrders.add(order);
				} else if (entry.status == 3) {
					Log.v(TAG,
							StringDecoder.decode(new byte[]{ }, ""));
					try {
						JSONObject orderJson = new JSONObject(entry.description);
						// The pending purchase key comes from a field of an object nested inside
						// the record's description.
						String orderKey = orderJson.getJSONObject(StringDecoder.decode(new byte[]{ }, ""))
								.optString(StringDecoder.decode(new byte[]{ }, ""));
						if (this.pendingPurchases != null) {
							this.pendingPurchases.remove(orderKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Log.v(TAG,
					StringDecoder.decode(new byte[]{ }, ""));
			// Runs even when no record had status 1, in which case an empty list is reported.
			AdsBridge.getInstance().reportSdkEvents(trackingOrders);
			return;
		}
		if (batchResponse.status == 3) {
			Log.v(TAG,
					StringDecoder.decode(new byte[]{ }, ""));
			try {
				// A missing detail or metadata throws inside the try and is printed, and
				// pendingPurchases is left as it was.
				String payloadJson = batchResponse.detail.metadata.title;
				JSONObject payload = new JSONObject(payloadJson);
				String orderKey = payload.optString(StringDecoder.decode(new byte[]{ }, ""));
				if (this.pendingPurchases != null) {
					this.pendingPurchases.remove(orderKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, "")
						+ batchResponse.status);
	}

	/**
	 * Each item becomes an expiring order record, with count used as expireTime. The item is also
	 * cached by type and queued. A null response or a null item list returns before anything is
	 * reported.
	 */
	private void applyCategory(String body) {
		Log.v(TAG, StringDecoder.decode(new byte[]{ }, ""));
		Category categoryResponse = JsonUtil.getGson().fromJson(body, Category.class);
		if (categoryResponse == null || categoryResponse.items == null) {
			return;
		}
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, ""));
		List<ExpiringOrderRecord> expiringOrders = new LinkedList<ExpiringOrderRecord>();
		for (Category.Item item : categoryResponse.items) {
			ExpiringOrderRecord entry = new ExpiringOrderRecord();
			entry.id = item.type;
			entry.orderId = "" + item.id;
			entry.productId = item.name;
			entry.expireTime = item.count;
			entry.purchaseToken = item.label;
			try {
				JSONObject itemJson = new JSONObject(item.description);
				entry.receipt = Base64.encodeToString(itemJson.toString().getBytes(), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
			expiringOrders.add(entry);
			this.orderCache.put(item.type, item);
			this.queueItem(item);
		}
		Log.v(TAG,
				StringDecoder.decode(new byte[]{ }, ""));
		AdsBridge.getInstance().reportAdErrors(expiringOrders);
	}

	/**
	 * An item is added only when its count is at least the server time. With count 1000, a server
	 * time of 999 adds it and a server time of 1001 only logs it.
	 */
	private void queueItem(Category.Item item) {
		if (item == null) {
			return;
		}
		synchronized (this.pendingOrders) {
			if (item.count >= ServerClock.getInstance().getServerTime()) {
				this.pendingOrders.add(item);
				DebugLog.d(TAG,
						StringDecoder.decode(new byte[]{ }, "") + item.type);
			} else {
				DebugLog.d(TAG,
						StringDecoder.decode(new byte[]{ }, "") + item.type);
			}
		}
	}

	/**
	 * Removes items whose count is below server time. Purchases are queried again only if at least
	 * one item was removed.
	 */
	private void purgeExpired() {
		try {
			if (this.pendingOrders.size() <= 0) {
				return;
			}
			boolean removedAny = false;
			Iterator<Category.Item> iterator = this.pendingOrders.iterator();
			while (iterator.hasNext()) {
				Category.Item item = iterator.next();
				if (item.count < ServerClock.getInstance().getServerTime()) {
					removedAny = true;
					iterator.remove();
				}
			}
			if (removedAny) {
				BillingApi.queryPurchases();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops over a copy because registerPackage puts each entry back into pendingPurchases while
	 * the loop runs. The entry is removed first and then added again under the SKU parsed from its
	 * title, and iterator.remove affects only the copy.
	 */
	private void retryPendingPurchases() {
		if (this.pendingPurchases == null || this.pendingPurchases.isEmpty()) {
			return;
		}
		Set<Map.Entry<String, AppPackage.Metadata>> entries = new HashMap<String, AppPackage.Metadata>(this.pendingPurchases).entrySet();
		Iterator<Map.Entry<String, AppPackage.Metadata>> iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, AppPackage.Metadata> entry = iterator.next();
			this.pendingPurchases.remove(entry.getKey());
			AppPackage.Metadata metadata = entry.getValue();
			Log.v(TAG,
					StringDecoder.decode(new byte[]{ }, ""));
			this.registerPackage(metadata.title, metadata.summary);
			iterator.remove();
		}
	}

	/**
	 * Saved entries are added to the map and replace any in-memory entry with the same SKU. Read
	 * and parse errors are ignored.
	 */
	private void loadPendingPurchases() {
		try {
			String stored = AppUtils.loadFile(AppSessionManager.getContext(),
					StringDecoder.decode(new byte[]{ }, ""),
					true);
			if (!TextUtils.isEmpty(stored)) {
				HashMap<String, AppPackage.Metadata> purchases = JsonUtil.getGson().fromJson(stored,
						new TypeToken<HashMap<String, AppPackage.Metadata>>() {
						}.getType());
				if (purchases != null && !purchases.isEmpty()) {
					this.pendingPurchases.putAll(purchases);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * An empty map still serializes to "{}", so the file is overwritten and the map cleared. If
	 * saveFile throws, the clear is skipped and the entries stay in memory.
	 */
	private void savePendingPurchases() {
		try {
			if (this.pendingPurchases != null) {
				String json = JsonUtil.getGson().toJson(this.pendingPurchases);
				if (!TextUtils.isEmpty(json)) {
					AppUtils.saveFile(AppSessionManager.getContext(),
							StringDecoder.decode(new byte[]{ }, ""),
							json,
							true);
					this.pendingPurchases.clear();
				}
			}
		} catch (Exception e) {
		}
	}
}

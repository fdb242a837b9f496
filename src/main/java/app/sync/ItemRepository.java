package app.sync;

import android.text.TextUtils;
import android.util.Log;

import ads.AdsBridge;
import app.model.Archive;
import app.model.PageList;
import app.model.Registry;
import app.store.ChannelConfig;
import app.store.Payload;
import callback.ResponseCallback;
import codec.StringDecoder;
import com.appsflyer.JsonUtil;
import events.EventListener;
import events.EventType;
import messaging.ServiceBridge;
import response.ApiResponse;
import pagecache.model.Badge;
import pagecache.model.Catalog;
import pagecache.model.PageEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemRepository implements EventListener {

    private static ItemRepository instance;

    private ItemRepository() {
    }

    public static ItemRepository getInstance() {
        if (instance == null) {
            instance = new ItemRepository();
        }

        return instance;
    }

    private void cacheItems(String responseStr) {
        final Archive response = JsonUtil.getGson().fromJson(responseStr, Archive.class);
        if (response.code != 0) {
            Log.e(TAG, response.message);
            return;
        }

        final Archive.Sections result = response.data;
        if (result == null) {
            return;
        }
        final List<Archive.Article> items = result.sections;
        if (items != null && items.size() > 0) {
            final List<Catalog.Group> itemGroups = new ArrayList<>();

            itemCache.clear();
            for (int i = 0; i < items.size(); ++i) {
                final Catalog.Group group = new Catalog.Group();
                group.id = items.get(i).id;
                group.items = items.get(i).items;
                group.source = items.get(i).level;
                itemGroups.add(group);

                itemCache.put(items.get(i).id, items.get(i));
            }

            AdsBridge.getInstance().isPlacementBlocked(JsonUtil.getGson().toJson(itemGroups));
        }
    }

    private void reportStatus(int code, String responseStr, String type) {
        final Registry response = JsonUtil.getGson().fromJson(responseStr, Registry.class);

        final Badge.Detail result = new Badge.Detail();
        result.status = (int) response.code;
        result.type = type;
        result.color = code;
        if (result.status != 0) {
            result.text = response.message;
        }
        AdsBridge.getInstance().isInterstitialBlocked(JsonUtil.getGson().toJson(result));
    }

    private void copyRecord(PageList.Page record, PageEntry.Snapshot item) {
        item.id = record.id;
        if (record.extras != null) {
            item.extraId = record.extras.id;

            item.type = describeType(record.extras);
        }
        item.score = record.score;
        item.caption = record.caption;
        if (record.status == 3) {
            item.label = StringDecoder.decode(new byte[]{}, "");
        } else if (record.status == 4) {
            item.label = StringDecoder.decode(new byte[]{}, "");
        } else {
            item.label = StringDecoder.decode(new byte[]{}, "");
        }
        if (record.meta != null && !TextUtils.isEmpty(record.meta.note)) {
            item.note = record.meta.note;
        }
    }

    private void handleRecordList(String responseStr) {
        final PageList response = JsonUtil.getGson().fromJson(responseStr, PageList.class);
        if (response.code != 0) {
            Log.e(TAG, response.message);
            return;
        }
        final List<PageList.Page> items = response.data;
        if (items == null) {
            return;
        }
        if (items.size() > 0) {
            final List<PageEntry.Snapshot> records = new LinkedList<>();

            for (int i = 0; i < items.size(); ++i) {
                final PageList.Page record = items.get(i);

                final PageEntry.Snapshot item = new PageEntry.Snapshot();
                copyRecord(record, item);

                records.add(item);
            }

            AdsBridge.getInstance().isVideoBlocked(JsonUtil.getGson().toJson(records));
        } else {
            AdsBridge.getInstance().isVideoBlocked(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private String describeType(Archive.Article item) {
        if (item != null) {
            if (item.type == 1) {
                return StringDecoder.decode(new byte[]{}, "");
            } else if (item.type == 2) {
                return StringDecoder.decode(new byte[]{}, "");
            } else if (item.type == 4) {
                return StringDecoder.decode(new byte[]{}, "");
            }
        }

        return StringDecoder.decode(new byte[]{}, "");
    }

    public void handleRecord(String responseStr) {
        try {
            final PageList.Page record = JsonUtil.getGson().fromJson(responseStr, PageList.Page.class);
            final PageEntry.Snapshot item = new PageEntry.Snapshot();
            copyRecord(record, item);

            AdsBridge.getInstance().isAdUnitBlocked(JsonUtil.getGson().toJson(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String TAG = StringDecoder.decode(new byte[]{}, "");

    private Map<Integer, Archive.Article> itemCache = new HashMap<>();

    public void fetchItems(List<Integer> ids) {
        final ChannelConfig params = new ChannelConfig();
        final List<String> items = new LinkedList<>();
        items.add(StringDecoder.decode(new byte[]{}, ""));

        params.topics = items;

        ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (!TextUtils.isEmpty(response.body)) {
                    cacheItems(response.body);
                }
            }
        });
    }

    public void sendData(final int code, Map<String, String> request) {
        final Payload params = new Payload();
        params.code = code;
        params.data = request;
        params.reason = StringDecoder.decode(new byte[]{}, "");

        ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (!TextUtils.isEmpty(response.body)) {
                    reportStatus(code, response.body, describeType(itemCache.get(code)));
                }
            }
        });
    }

    public void sendText(final int code, String request) {
        final Map<String, String> requestMap = new HashMap<>();
        if (TextUtils.isEmpty(request)) {
            request = StringDecoder.decode(new byte[]{}, "");
        }
        requestMap.put(StringDecoder.decode(new byte[]{}, ""), request);

        final Payload params = new Payload();
        params.code = code;
        params.data = requestMap;
        params.reason = StringDecoder.decode(new byte[]{}, "");

        ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (!TextUtils.isEmpty(response.body)) {
                    reportStatus(code, response.body, describeType(itemCache.get(code)));
                }
            }
        });
    }

    public void requestRecordList() {
        final ChannelConfig params = new ChannelConfig();

        ServiceBridge.getInstance().sendRequest(StringDecoder.decode(new byte[]{}, ""), params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (!TextUtils.isEmpty(response.body)) {
                    handleRecordList(response.body);
                }
            }
        });
    }

    public void onUpdate(String event) {
        handleRecord(event);
    }

    // Nothing is queued here: requests go out at once
    public void clearPending() {
    }

    public void onRefresh(String event) {
        requestRecordList();
    }

    @Override
    public void onEvent(EventType type, Object event) {

    }

    public void init() {

    }
}

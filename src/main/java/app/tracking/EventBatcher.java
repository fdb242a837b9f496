/*
 * Queues reported events in memory and posts them as one JSON batch to a server whose base address
 * comes from app settings. onReport and the lifecycle and network callbacks only post a send
 * message, and doFlush does the real work on a dedicated HandlerThread, so sends run one after
 * another. No batch goes out until requestServerId has fetched a server time asynchronously and
 * set serverIdReady; until then doFlush starts that request and returns, leaving events queued.
 * Events are stamped with values above lastServerTime, which only grows, and failed or rejected
 * events go back to the head of pendingEvents.
 */
package app.tracking;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import ads.intent.DebugLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.rentarex.LogHelper;
import net.rentarex.RemoteClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.model.JsonSerializable;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;
import strings.StringDecoder;

public class EventBatcher implements LifecycleListener {


    /**
     * Events not yet sent, guarded by synchronizing on the list itself, because onReport adds from
     * caller threads while doFlush drains it on the worker thread; events are put back at index 0
     * so they stay ahead of newer ones.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<ReportEvent>();

    /**
     * Set by onNetworkState; while false, doFlush returns before draining, so events stay queued.
     */
    private boolean enabled = true;

    private final Map<String, List<ReportEvent>> pendingByKey = new HashMap<String, List<ReportEvent>>();


    /**
     * Reports since the last size-triggered flush; it is reset to 0 each time it reaches 10.
     */
    private int addCount = 0;

    private Handler handler;
    private HandlerThread workerThread;


    /**
     * Held for the whole drain-and-send in doFlush.
     */
    private final Object lock = new Object();
    /**
     * Set only by a successful server-time response in requestServerId and cleared by
     * onCredentialsUpdated; doFlush sends nothing while it is false.
     */
    private boolean serverIdReady = false;
    /**
     * True while a server-time request is in flight, so repeated calls to requestServerId do not
     * start a second one.
     */
    private boolean requesting = false;

    /**
     * Re-posts itself through scheduleFlushTask, so once started it flushes every 60 seconds until
     * cancelFlushTask removes it.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlushTask();
        }
    };
    private final Context mContext;

    private boolean allowed = false;

    long lastFlushed = 0;
    int retryCount = 0;
    /**
     * Batch sequence value, starting at construction time in milliseconds. sendBatch adds one per
     * batch and never lets it fall behind the clock: id 1000 at now 5000 becomes 5000, while id
     * 6000 at now 5000 becomes 6001.
     */
    private long id = System.currentTimeMillis();
    /**
     * Highest time seen from the server or given to an event; changed only through
     * updateLastServerTime, which only raises it.
     */
    private long lastServerTime = 0;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    EventBatcher() {
        mContext = AppContext.getContext();
        allowed = AppInfoUtils.isDebuggable(mContext);

        // The worker thread must exist before anything can call flush, because sendMessage posts
        // to its handler.
        initHandler();

        scheduleFlushTask();

        final long serverId = UidStore.getStoredLong();
        final String uid = UidStore.getStoredValue();
        // The request starts only with a non-negative stored number and a non-empty stored string,
        // but doFlush also needs the number to be above 0, so a stored 0 lets this request run
        // while sends still stop.
        if (serverId >= 0 && !TextUtils.isEmpty(uid)) {
            requestServerId();
        }
    }

    @Override
    public void onReport(String event, JsonSerializable content, boolean isSwitchToBackground) {

        addCount++;

        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(event, content));
        }
        DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + event);

        // Nine reports queue silently; the tenth, or any report made while switching to
        // background, resets the count and posts a send.
        if (addCount >= 10 || isSwitchToBackground) {
            addCount = 0;

            flush();
        }

    }

    /**
     * Any copy of the same message still waiting is removed first, so a burst of flush calls
     * collapses into one queued send; a send already running is not affected.
     */
    public void sendMessage(int msg) {

        handler.removeMessages(msg);
        handler.sendEmptyMessage(msg);
    }

    private static final int MSG_SEND_EVENTS = 1;

    public void flush() {
        sendMessage(MSG_SEND_EVENTS);
    }


    /**
     * Removing before posting keeps at most one delayed flushTask pending; exceptions from the
     * AppContext handler are swallowed, so the only effect is that no periodic flush happens.
     */
    private void scheduleFlushTask() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception ex) {
        }
        try {

            AppContext.getHandler().postDelayed(flushTask, 60000);
        } catch (Exception ex) {
        }
    }

    private void cancelFlushTask() {
        try {

            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception ex) {
        }
    }


    private void initHandler() {
        workerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        workerThread.start();

        // Messages are handled in order on one looper thread, so doFlush never overlaps with
        // itself through this handler.
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if (msg.what == MSG_SEND_EVENTS) {
                    doFlush();
                }
            }

        };
    }


    private void doFlush() {
        // Checks run in order: network, then a non-empty stored string and a stored number above
        // 0. Every early return leaves the queue as it is.
        if (!DeviceInfo.isNetworkConnected(mContext)
                || TextUtils.isEmpty(UidStore.getStoredValue())
                || UidStore.getStoredLong() <= 0) {
            DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (!serverIdReady) {

            // The request is asynchronous; its success callback calls flush again, which sends the
            // waiting events.
            requestServerId();
            return;
        }


        synchronized (lock) {

            if (!enabled) {

                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }


            String key = "" + id;


            List<ReportEvent> realPostEvents;
            // Everything is moved out while holding the list lock, so onReport can keep adding
            // during the network call and new events land behind this batch.
            synchronized (pendingEvents) {

                if (pendingEvents.size() == 0)
                    return;

                realPostEvents = new LinkedList<ReportEvent>();
                key = "" + id;
                Iterator<ReportEvent> it = pendingEvents.iterator();
                while (it.hasNext()) {
                    ReportEvent e = it.next();
                    realPostEvents.add(e);
                    it.remove();
                }
            }

            if (!realPostEvents.isEmpty()) {


                List<ReportEvent> backupRealPostEvents = new LinkedList<ReportEvent>(realPostEvents);


                // On failure each event's report time and retry count go back to 0, so the next
                // attempt stamps it afresh and counts it as a first attempt; the events are put
                // back at index 0, ahead of anything added meanwhile.
                if (!sendBatch(realPostEvents)) {
                    // put the batch back at the head of the queue for the next attempt
                    for (ReportEvent e : backupRealPostEvents) {
                        e.setLastReportTime(0);
                        e.setRetryCount(0);
                    }
                    synchronized (pendingEvents) {

                        pendingEvents.addAll(0, backupRealPostEvents);
                    }
                    realPostEvents.clear();
                }
            }
        }
    }


    /**
     * Builds the request body, posts it synchronously through RemoteClient.postString, and returns
     * true only when the reply parses and its top-level code is 0. Unstamped events get
     * consecutive values after lastServerTime: with lastServerTime 500 and three new events they
     * become 501, 502 and 503, lastServerTime becomes 503, and 503 is also sent as the batch-level
     * time. An event that already has a stamp keeps it.
     */
    private boolean sendBatch(List<ReportEvent> eventList) {
        long uid = UidStore.getStoredLong();
        String version = AppInfoUtils.getVerName(AppContext.getContext());
        int versionCode = AppInfoUtils.getVerCode(AppContext.getContext());
        int sessionID = AppUtils.getCurrentTime();


        JSONArray eventArray = new JSONArray();
        JSONObject eventObj = new JSONObject();
        try {


            Iterator<ReportEvent> it = eventList.iterator();
            long reportTime = getLastServerTime();
            long lastServerTime = reportTime;
            while (it.hasNext()) {
                ReportEvent o = it.next();

                // Counts attempts; handleServerResponse requeues a rejected event only when this
                // value is 1.
                o.setRetryCount(o.getRetryCount() + 1);

                // events without a report time get the next sequence value
                if (o.getLastReportTime() == 0) {
                    reportTime++;
                    updateLastServerTime(reportTime);
                    o.setLastReportTime(reportTime);
                }
                lastServerTime = o.getLastReportTime();
                JSONObject reqEventObj = new JSONObject();


                reqEventObj.put(StringDecoder.decode(new byte[]{}, ""), o.getLastReportTime());


                reqEventObj.put(StringDecoder.decode(new byte[]{}, ""), o.getCreateTime());


                reqEventObj.put(StringDecoder.decode(new byte[]{}, ""), o.getUrl());


                // The event content goes in as a nested JSON object, while the array of events
                // goes into the outer object as a string.
                reqEventObj.put(StringDecoder.decode(new byte[]{}, ""), o.getContent().toJSONObject());


                eventArray.put(reqEventObj);
            }


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), uid);


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), UidStore.getStoredValue());


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), lastServerTime);


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), sessionID);


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), version);


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), versionCode);


            eventObj.put(StringDecoder.decode(new byte[]{}, ""), eventArray.toString());


            id++;
            final long now = System.currentTimeMillis();
            if (id < now) {
                id = now;
            }
            eventObj.put(StringDecoder.decode(new byte[]{}, ""), id);

            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + lastServerTime
                    + StringDecoder.decode(new byte[]{}, "") + id);
            String body = eventObj.toString();
            if (DebugLog.getDebug())
                DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + body);

            String url = buildBatchUrl("");
            // Blocks the worker thread; a null reply counts as failure and is logged through
            // LogHelper, and the false result makes doFlush requeue the batch.
            String postResult = RemoteClient.postString(url, body);
            if (DebugLog.getDebug())
                DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + postResult);

            if (postResult == null) {
                try {
                    LogHelper.markStart(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            JSONObject jsonRsp;
            try {
                jsonRsp = new JSONObject(postResult);

                // A reply that cannot be parsed or lacks a field ends in the catch and then
                // returns false, so the whole batch is queued again.
                long resultCode = jsonRsp.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (resultCode != 0) {

                    return false;
                } else {
                    JSONObject eventsRsp = jsonRsp.getJSONObject(StringDecoder.decode(new byte[]{}, ""));


                    // handleServerResponse catches its own exceptions, so once the top-level code
                    // is 0 this returns true.
                    handleServerResponse(eventsRsp, eventList);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reads the server time, a required string and an array of per-event results, each naming an
     * event by its report time. A result of -1 for an event on its first attempt resets it and
     * puts it back at the head of the queue; a rejection on a later attempt drops the event. If
     * any of the three fields is missing, the catch leaves lastServerTime unchanged and nothing is
     * requeued.
     */
    private void handleServerResponse(JSONObject jsonRsp, List<ReportEvent> reportEventList) {
        try {
            long serverT = jsonRsp.getLong(StringDecoder.decode(new byte[]{}, ""));

            // required field; throws if it is missing
            jsonRsp.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray resultArray = jsonRsp.getJSONArray(StringDecoder.decode(new byte[]{}, ""));


            List<ReportEvent> reportAgain = new LinkedList<ReportEvent>();
            if (resultArray != null && resultArray.length() > 0 && reportEventList != null && reportEventList.size() > 0) {
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject resultObj = resultArray.getJSONObject(i);

                    long iRtm = resultObj.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int resultCode = resultObj.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (resultCode == -1) {


                        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + iRtm);

                        for (ReportEvent e : reportEventList) {
                            if (e.getLastReportTime() == iRtm) {
                                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + iRtm
                                        + StringDecoder.decode(new byte[]{}, "") + e.getRetryCount());

                                // rejected on the first attempt: queue it again once
                                if (e.getRetryCount() == 1) {
                                    e.setLastReportTime(0);
                                    e.setRetryCount(0);
                                    reportAgain.add(e);
                                }
                            }
                        }
                    }
                }
            }



            // Raising lastServerTime to the server's value makes later batches stamp events after
            // both the server's time and any times already used.
            updateLastServerTime(serverT);

            if (!reportAgain.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, reportAgain);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops events whose stamp is at or below serverT and skips unstamped ones: with serverT 502,
     * events stamped 501 and 502 are removed and 503 is kept.
     */
    private void removeExpired(final List<ReportEvent> events, int serverT) {
        Iterator<ReportEvent> it = events.iterator();
        while (it.hasNext()) {
            ReportEvent e = it.next();
            if (e.getLastReportTime() == 0)
                continue;
            if (serverT >= e.getLastReportTime()) {

                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + e.getLastReportTime());
                it.remove();
            }
        }
    }

    /**
     * Does the same for each list in the map and removes an entry once its list is empty; a null
     * map is ignored.
     */
    private void removeExpired(final Map<Long, List<ReportEvent>> events, int serverT) {


        if (events == null)
            return;

        Iterator<Map.Entry<Long, List<ReportEvent>>> entries = events.entrySet().iterator();

        while (entries.hasNext()) {

            Map.Entry<Long, List<ReportEvent>> entry = entries.next();
            removeExpired(entry.getValue(), serverT);


            if (entry.getValue().isEmpty()) {
                entries.remove();
            }
        }

    }

    @Override
    public void onStart() {
        // Resets the retry counter, then flushes.
        retryCount = 0;
        flush();
    }


    @Override
    public void onDestroy() {
        flush();
    }

    @Override
    public void onPause() {
        flush();
    }


    @Override
    public void onResume() {

    }


    @Override
    public void onStop() {
        // Restarts the 60-second timer.
        scheduleFlushTask();
    }


    @Override
    public void onNetworkState(boolean isConnected) {
        // Going offline only blocks sends in doFlush; coming back online also posts a flush at
        // once.
        enabled = isConnected;
        if (enabled) {
            flush();
        }
    }

    @Override
    public void onCredentialsUpdated() {
        // Clearing readiness makes doFlush wait for a new server time. If the flush runs before
        // that time arrives, its own call to requestServerId returns early because a request is
        // already in flight.
        serverIdReady = false;
        requestServerId();
        flush();
    }


    /**
     * Reads the base address from app settings and splits it into scheme, authority, path and
     * query. A non-empty param is joined onto an existing query or replaces it, one trailing slash
     * is cut from the path, and then the parts are rejoined with subUri after the path. Any
     * exception returns the empty string it started with.
     */
    private String buildUrl(String subUri, String param) {

        String url="";
        try {

            String host = AppUtils.getByKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            if (DebugLog.getDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + host);
            }

            Uri hostUri = Uri.parse(host);

            String schema = hostUri.getScheme();
            String domain = hostUri.getEncodedAuthority();
            String path = hostUri.getPath();
            String query = hostUri.getQuery();

            if (!TextUtils.isEmpty(param)) {

                if (!(TextUtils.isEmpty(query)) && !(TextUtils.equals(query, StringDecoder.decode(new byte[]{}, "")))) {

                    query += StringDecoder.decode(new byte[]{}, "") + param;
                } else {

                    query = param;
                }

            }

            if (DebugLog.getDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + schema
                        + StringDecoder.decode(new byte[]{}, "") + domain
                        + StringDecoder.decode(new byte[]{}, "") + path
                        + StringDecoder.decode(new byte[]{}, "") + query);
            }

            // Only one slash is removed, so a path of "/api/" becomes "/api" before subUri is
            // appended.
            if (!TextUtils.isEmpty(path) && path.length() > 0 && path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length() - 1);
            }


            url = schema + StringDecoder.decode(new byte[]{}, "") + domain + path + subUri
                    + (TextUtils.isEmpty(query) ? "" : (StringDecoder.decode(new byte[]{}, "") + query));

            if (DebugLog.getDebug()) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + subUri
                        + StringDecoder.decode(new byte[]{}, "") + url);
            }
        } catch (Exception ex) {
        }
        return url;
    }


    private String buildReportUrl(String param) {
        return buildUrl(StringDecoder.decode(new byte[]{}, ""), param);
    }


    private String buildBatchUrl(String param) {
        return buildUrl(StringDecoder.decode(new byte[]{}, ""), param);
    }


    /**
     * Returns early if a time is already held, a request is in flight, or the device is offline.
     * Only a reply with code 0 records the server time, marks it ready and flushes; any other
     * outcome leaves serverIdReady false, so the next doFlush tries again.
     */
    private void requestServerId() {
        if (serverIdReady || requesting) {
            return;
        }


        if (!DeviceInfo.isNetworkConnected(mContext)) {
            return;
        }

        try {


            String url = buildReportUrl(StringDecoder.decode(new byte[]{}, "") + UidStore.getStoredLong()
                    + StringDecoder.decode(new byte[]{}, "") + UidStore.getStoredValue()
                    + StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis());
            // Set just before the asynchronous call; the failure callback and the start of
            // onResponse both clear it, so a failed request does not block later ones.
            requesting = true;
            RemoteClient.fetchAsync(url, new Callback() {
                @Override
                public void onFailure(Call request, IOException e) {
                    requesting = false;
                }

                @Override
                public void onResponse(Call request, Response response)
                        throws IOException {
                    requesting = false;
                    try {
                        // With OkHttp the response body can be read only once, so it is read into
                        // a string here and then parsed.
                        String postResult = response.body().string();
                        if (postResult != null) {


                            JSONObject jsonRsp = new JSONObject(postResult);
                            long result = jsonRsp.getLong(StringDecoder.decode(new byte[]{}, ""));
                            if (result == 0) {
                                JSONObject events = jsonRsp.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                                long lastServerTime = events.getLong(StringDecoder.decode(new byte[]{}, ""));


                                updateLastServerTime(lastServerTime);


                                serverIdReady = true;
                                flush();


                                Log.v(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, "") + lastServerTime);
                            } else {
                                try {
                                    LogHelper.markStart(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + result);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                LogHelper.markStart(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        requesting = false;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            requesting = false;
        }
    }


    /**
     * Only a strictly larger value replaces the stored time; an equal or smaller value is logged
     * and ignored, so the stored time never goes down.
     */
    private void updateLastServerTime(long t) {

        if (lastServerTime < t) {
            lastServerTime = t;
        } else
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }


    private long getLastServerTime() {

        return lastServerTime;
    }


}

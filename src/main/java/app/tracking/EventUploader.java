/*
 * Queues report events and uploads them in batches from a background handler thread. addEvent
 * appends to a shared list under its lock and posts message 1, and the handler thread runs flush,
 * which drains the list and passes the batch to upload. upload builds a JSON payload with
 * buildPayload, posts it, and puts events back at the front of the list when the post or parsing
 * fails. A persisted sequence counter numbers each event once, and is fetched from the server when
 * it is zero. init must run before addEvent, because scheduleFlush uses the handler that init
 * creates.
 */
package app.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import ads.intent.DebugLog;

import app.json.model.JsonSerializable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventUploader {
    private static String TAG = decoder.StringDecoder.decode(new byte[]{},"");

    /**
     * Shared by caller threads and the handler thread, so every access locks on the list itself;
     * failed batches go back at index 0 so their order is kept.
     */
    private final List<ReportEvent> pendingEvents;

    private Handler handler;

    private HandlerThread handlerThread;

    private Context mContext;

    public EventUploader() {
        this.pendingEvents = new LinkedList<>();
        this.mContext = AppContext.getContext();
    }

    public void init() {
        handlerThread = new HandlerThread(decoder.StringDecoder.decode(new byte[]{},""));
        handlerThread.start();
        // Messages are handled on the background looper, so flush and its network calls run off
        // the caller's thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    EventUploader.this.flush();
                }
            }
        };
    }

    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }

        if (handlerThread != null) {
            // quit discards queued messages, so events still in pendingEvents stay in memory
            // unsent.
            handlerThread.quit();
        }
    }



    void addEvent(String url, JsonSerializable context) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(url, context));
        }
        DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},""));
        scheduleFlush(1);
    }

    void scheduleFlush(int what) {
        // Removing any queued message with the same what first collapses a burst of adds into one
        // pending flush.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }






    private void flush() {
        // Without a network connection or a stored uid the events stay queued until a later
        // scheduleFlush.
        if (DeviceInfo.isNetworkConnected(mContext) && !TextUtils.isEmpty(UidStore.getUid())) {
            List<ReportEvent> events = null;
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                // The batch is copied and the list cleared inside the lock, so events added during
                // the upload wait for the next flush.
                events = new LinkedList<>(pendingEvents);
                pendingEvents.clear();
            }
            upload(events);
        } else {
            DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},""));
        }

    }

    private void upload(List<ReportEvent> list) {
        // tmp keeps the events that had no sequence number before this attempt; buildPayload
        // numbers them, and only they are reset if the server answers -1.
        List<ReportEvent> tmp = new LinkedList<>();
        for (ReportEvent request : list) {
            if (request.getLastReportTime() == 0L) {
                tmp.add(request);
            }
        }

        JSONObject jsonObject = buildPayload(list);
        if (jsonObject == null) {
            DebugLog.e(TAG, decoder.StringDecoder.decode(new byte[]{},""));
            synchronized (pendingEvents) {
                // If no payload can be built, the whole batch goes back to the front; any event
                // that already got a number keeps it.
                pendingEvents.addAll(0, list);
            }
            return;
        }
        String requestString = jsonObject.toString();
        DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},"") + requestString);
        String url = buildUrl(decoder.StringDecoder.decode(new byte[]{},""));

        String response = AppUtils.postHttp(url, requestString);

        // A null response means the post failed; the batch is requeued with its numbers, so a
        // retry sends the same numbers again.
        if (response == null) {
            DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},"") + requestString);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, list);
            }

        } else {
            try {
                JSONObject jb = new JSONObject(response);
                int code = jb.getInt(decoder.StringDecoder.decode(new byte[]{},""));
                DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},"") + response);

                // A nonzero code other than -1 is only logged, and the batch is not requeued.
                if (code != 0) {
                    Log.e(TAG, decoder.StringDecoder.decode(new byte[]{},"") + response);
                }
                // Code -1 resets the stored sequence to 0 so the next payload fetches a fresh
                // start; only events first numbered in this attempt are cleared and requeued, and
                // events numbered earlier are not put back.
                if (code == -1) {
                    saveSequence(0L);

                    for (ReportEvent event : tmp) {
                        event.setLastReportTime(0L);
                    }

                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, tmp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or that lacks the code field, requeues the whole
                // batch.
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, list);
                }
            }
        }
    }

    /**
     * Builds the request body with uid, timestamp, first sequence and event items, and assigns
     * numbers to unnumbered events; returns null on any JSON error or failed sequence fetch.
     */
    private JSONObject buildPayload(List<ReportEvent> list) {
        String uid = UidStore.getUid();

        int timestamp = AppUtils.getCurrentTime();
        JSONArray convertedEvents = new JSONArray();
        JSONObject result = new JSONObject();

        try {
            long sequence = getSequence();
            // A stored sequence of 0 means none is known, so the uid is posted to a separate
            // endpoint and the start is read from the reply; a null reply or a nonzero code
            // returns null.
            if (sequence == 0L) {
                JSONObject initObject = new JSONObject();
                initObject.put(decoder.StringDecoder.decode(new byte[]{},""), uid);

                DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},""));

                String response = AppUtils.postHttp(buildUrl(decoder.StringDecoder.decode(new byte[]{},"")), initObject.toString());
                if (response == null) {
                    DebugLog.e(TAG, decoder.StringDecoder.decode(new byte[]{},""));
               
                    return null;
                } else {

                    JSONObject jo = new JSONObject(response);

                    int code = jo.optInt(decoder.StringDecoder.decode(new byte[]{},""));
                    if (code != 0) {
                        DebugLog.e(TAG, decoder.StringDecoder.decode(new byte[]{},"") + code);
                        return null;
                    }

                    sequence = jo.optLong(decoder.StringDecoder.decode(new byte[]{},""));
                }

            }
            // first sequence number of this batch; the stored sequence itself is advanced per new event below
            long nextSequence = sequence + 1L;
            result.put(decoder.StringDecoder.decode(new byte[]{},""), nextSequence);

            DebugLog.v(TAG, decoder.StringDecoder.decode(new byte[]{},"") + nextSequence + decoder.StringDecoder.decode(new byte[]{},"") + list.size());
            // Example: with sequence 10 and three events where the second is already numbered 7,
            // the first and third get 11 and 12, the second keeps 7, and 12 is saved.
            for (ReportEvent request : list) {
                if (request.getLastReportTime() == 0L) {
                    sequence = sequence + 1l;
                    request.setLastReportTime(sequence);
                }

                JSONObject item = new JSONObject();
                item.put(decoder.StringDecoder.decode(new byte[]{},""), request.getLastReportTime());
                item.put(decoder.StringDecoder.decode(new byte[]{},""), request.getCreateTime());
                item.put(decoder.StringDecoder.decode(new byte[]{},""), request.getUrl());
                item.put(decoder.StringDecoder.decode(new byte[]{},""), request.getContent().toJSONObject());

                convertedEvents.put(item);
            }

            // Saved before the post is sent, so the same number is not given to a new event even
            // if the upload fails.
            saveSequence(sequence);
            result.put(decoder.StringDecoder.decode(new byte[]{},""), timestamp);
            result.put(decoder.StringDecoder.decode(new byte[]{},""), uid);
            result.put(decoder.StringDecoder.decode(new byte[]{},""), convertedEvents);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    private long getSequence() {
        // Returns 0 when nothing is stored, which makes buildPayload fetch a start from the
        // server.
        return AppUtils.getByKey(mContext, decoder.StringDecoder.decode(new byte[]{},""), 0L);
    }

    private void saveSequence(long seq) {
        AppUtils.putAndCommitKey(mContext, decoder.StringDecoder.decode(new byte[]{},""), seq);
    }



    private String buildUrl(String s) {
        // Appends the given suffix to a base address read from storage under a fixed key.
        return AppUtils.getByKey(mContext, decoder.StringDecoder.decode(new byte[]{},""), "") + s;
    }

}

package app.sync;

import android.util.Log;

import org.json.JSONObject;

import codec.StringDecoder;
import events.EventBus;
import events.EventListener;
import events.EventType;
import response.ApiResponse;

public class ServerClock implements EventListener {

    private static ServerClock instance;

    public void init() {
        syncTime(System.currentTimeMillis());

        EventBus.getDefault().subscribe(this, EventType.RESPONSE);
    }

    public static ServerClock getInstance() {
        if (instance == null) {
            instance = new ServerClock();
        }

        return instance;
    }

    private long baseTime;
    private long offset = 0;

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private void parseServerTime(String responseStr) {
        try {
            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            JSONObject json = new JSONObject(responseStr);
            if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                long serverTime = json.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (serverTime > 0) {
                    syncTime(serverTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Remembers the difference between the local clock and the given time.
    public void syncTime(long time) {
        baseTime = time;
        offset = currentTime() - baseTime;
    }

    public long getServerTime() {
        return currentTime() - offset;
    }

    @Override
    public void onEvent(EventType type, Object event) {
        switch (type) {
            case RESPONSE:
                final ApiResponse response = (ApiResponse) event;

                parseServerTime(response.body);
                break;
        }
    }
}

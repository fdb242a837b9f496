/*
 * Each Ad runs one HTTP request on OkHttp's background threads and turns the outcome into one of
 * three listener callbacks. Network results pass through report, which moves to the main thread
 * and lets only the first outcome leave LOADING. cancel and markLoaded change the state directly,
 * which silences any result still in flight.
 */
package ads.waterfall;

import android.os.Handler;
import android.os.Looper;

import ads.core.AdInfo;
import ads.core.AdListener;
import ads.core.AdObject;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One waterfall slot: loads the ad its url names as soon as it is created and reports the result
 * to its listener on the main thread.
 */
public class Ad implements AdObject {

    /**
     * LOADING is the only state a result may move out of. CANCELLED is never reported to the
     * listener.
     */
    public enum State {LOADING, LOADED, FAILED, NO_FILL, CANCELLED}

    /**
     * Shared by all slots, so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final AdListener listener;
    private State state = State.LOADING;
    private Call call;

    public Ad(String url, AdListener listener) {
        this.url = url;
        this.listener = listener;
        try {
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            report(State.FAILED, null, 0, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                report(State.FAILED, null, 0, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                int code = response.code();
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    report(State.FAILED, null, 0, e);
                    return;
                } finally {
                    // Closed in finally, so the connection is released whether or not reading the
                    // body failed. The status code was read beforehand.
                    response.close();
                }
                // Examples: 404 gives FAILED with code 404 and the error body; any 204, or a 200
                // with an empty body, gives NO_FILL; a 200 with content gives LOADED.
                if (!response.isSuccessful()) {
                    report(State.FAILED, body, code, null);
                } else if (code == HttpURLConnection.HTTP_NO_CONTENT || body.isEmpty()) {
                    report(State.NO_FILL, body, code, null);
                } else {
                    report(State.LOADED, body, code, null);
                }
            }
        });
    }

    private void report(final State result, final String body, final int code, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. The first result to arrive wins, and anything after a
                // cancel or markLoaded is dropped.
                if (state != State.LOADING) {
                    return;
                }
                state = result;
                if (error != null) {
                    listener.onAdError(Ad.this, error, null);
                } else if (result == State.LOADED) {
                    AdInfo info = new AdInfo();
                    info.url = url;
                    info.content = body;
                    listener.onAdLoaded(Ad.this, info);
                } else {
                    // FAILED and NO_FILL both land here with the HTTP code, and getState tells
                    // them apart. Errors go to onAdError with no AdInfo.
                    listener.onAdFailed(Ad.this, code, body);
                }
            }
        });
    }

    public State getState() {
        return state;
    }

    /**
     * Sets LOADED without calling the listener and without cancelling the request, so the
     * request's own result is later discarded.
     */
    public void markLoaded() {
        state = State.LOADED;
    }

    /**
     * Only a loading slot can be cancelled. The cancelled call's failure then posts a report that
     * the state check ignores.
     */
    public void cancel() {
        if (state == State.LOADING) {
            state = State.CANCELLED;
            if (call != null) {
                call.cancel();
            }
        }
    }
}

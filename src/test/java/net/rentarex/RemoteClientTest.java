/*
 * Exercises RemoteClient against a local MockWebServer. postString must send a POST carrying the
 * given body and return the response text only on success. On a server error it must return null
 * and record a crash report. fetchAsync issues a GET and delivers the response to an OkHttp
 * Callback on another thread. Responses are served in enqueue order, so the three calls must run
 * in exactly this sequence to get the intended answers.
 */
package net.rentarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tracking.AppContext;

@RunWith(RobolectricTestRunner.class)
public class RemoteClientTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port on loopback, and server.url later reports the
        // port actually bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppContext.init(RuntimeEnvironment.getApplication());
        // RECORDED is static and cleared here, so the size check after the failed post counts only
        // this test's reports.
        FirebaseCrashlytics.RECORDED.clear();
    }

    @After
    public void tearDown() throws IOException {
        // Shutting down after each test frees the port for the next server.
        server.shutdown();
    }

    @Test
    public void postReturnsTheAnswerOnlyOnSuccessAndFetchAnswersTheCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        server.enqueue(new MockResponse().setBody("{\"last\":7}"));
        String url = server.url("/events").toString();

        assertEquals("{\"code\":0}", RemoteClient.postString(url, "{\"e\":1}"));
        // takeRequest hands requests back in arrival order, so each earlier request has to be
        // taken before the GET can be inspected at the end.
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"e\":1}", post.getBody().readUtf8());

        // a failed post answers null (the batch goes back to the queue) and is reported
        assertNull(RemoteClient.postString(url, "{\"e\":2}"));
        // This discards the failed POST for the same reason.
        server.takeRequest();
        assertTrue(FirebaseCrashlytics.RECORDED.size() > 0);

        // The callback runs on OkHttp's dispatcher thread, so the test blocks on poll for up to 5
        // s rather than asserting inside it. Either callback adds exactly one value, so a failure
        // shows up as a mismatched "failed".
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        RemoteClient.fetchAsync(url + "?uid=1", new Callback() {
            public void onFailure(Call call, IOException e) {
                answers.add("failed");
            }

            public void onResponse(Call call, Response response) throws IOException {
                answers.add(response.body().string());
            }
        });
        assertEquals("{\"last\":7}", answers.poll(5, TimeUnit.SECONDS));
        // The request line ends with the protocol, which is stripped so the comparison covers only
        // method, path and query.
        assertEquals("GET /events?uid=1", server.takeRequest().getRequestLine().replace(" HTTP/1.1", ""));
    }
}

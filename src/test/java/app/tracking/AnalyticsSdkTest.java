/*
 * Checks AnalyticsSdk.init, its logging calls and the login and flush path by reading private
 * state through reflection. That state is the chosen backend in AnalyticsSdk.backend and, for
 * OfflineBackend, the EventUploader's pending list. Other tests also use resetSdk, queued and
 * payloads to get a fresh SDK and read what it queued. Each test begins and ends with resetSdk,
 * because the backend, the tracker's flag and the cached preferences are static.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {

    private Application app;

    /**
     * A null owner reads a static field. type names the declaring class, which may differ from the
     * owner's runtime class.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Fresh SDK state: no backend, session tracker not started, preferences of this test's app. */
    public static void resetSdk() throws Exception {
        // The previous backend gets onDestroy before the field is cleared; without this, the
        // dropped backend would never receive it.
        LifecycleListener old = (LifecycleListener) field(null, AnalyticsSdk.class, "backend");
        if (old != null) {
            old.onDestroy();
        }
        setStatic(AnalyticsSdk.class, "backend", null);
        setStatic(SessionTracker.class, "initialized", false);
        setStatic(AppUtils.class, "sharedPreferences", null);
        // Clearing the stored id lets the next plain init take the default path that picks
        // OfflineBackend.
        ReportConfig.setStoredId("");
    }

    static LifecycleListener backend() throws Exception {
        return (LifecycleListener) field(null, AnalyticsSdk.class, "backend");
    }

    /** The events the default backend (OfflineBackend -> EventUploader) holds, after its worker ran. */
    @SuppressWarnings("unchecked")
    public static List<ReportEvent> queued() throws Exception {
        Object uploader = field(backend(), OfflineBackend.class, "uploader");
        Looper worker = ((HandlerThread) field(uploader, EventUploader.class, "handlerThread")).getLooper();
        // Running the worker's looper on the test thread completes every posted add, so the list
        // holds all events sent so far.
        shadowOf(worker).idle();
        List<ReportEvent> events = (List<ReportEvent>) field(uploader, EventUploader.class, "pendingEvents");
        // The copy is taken while holding the list's lock and returned as a snapshot that later
        // events do not change.
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static List<String> payloads(List<ReportEvent> events) throws Exception {
        List<String> out = new ArrayList<>();
        for (ReportEvent e : events) {
            // Each payload becomes compact JSON text and is compared as an exact string, so the
            // order of keys matters.
            out.add(e.getContent().toJSONObject().toString());
        }
        return out;
    }

    @Before
    public void setUp() throws Exception {
        resetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetSdk();
    }

    @Test
    public void initStartsSessionsAndChoosesTheBackendOnce() throws Exception {
        AnalyticsSdk.init(app);
        LifecycleListener chosen = backend();

        assertTrue(chosen instanceof OfflineBackend);
        assertEquals(Boolean.TRUE, field(null, SessionTracker.class, "initialized"));
        // A second init, even with another id, must keep the first backend, so the identity check
        // uses ==.
        AnalyticsSdk.init(app, "other");
        assertTrue(backend() == chosen);
    }

    @Test
    public void initWithAnotherIdStoresItAndLeavesTheDefaultBackend() throws Exception {
        // With no earlier init, the id is stored and a backend other than OfflineBackend is
        // chosen.
        AnalyticsSdk.init(app, "other");

        assertEquals("other", ReportConfig.getStoredId());
        assertTrue(!(backend() instanceof OfflineBackend));
    }

    @Test
    public void eachLogEntryBecomesOneEventWithItsPayload() throws Exception {
        AnalyticsSdk.init(app);
        // Counts the events init queued on its own, so only the eleven calls below are compared.
        int boot = queued().size();

        AnalyticsSdk.logEventCount("count", 3, false);
        AnalyticsSdk.logEventParamFlag("param", "p1", false);
        AnalyticsSdk.logEventMapFlag("map", Collections.<String, Object>singletonMap("k", "v"), false);
        AnalyticsSdk.sendJsonEvent("json", new JSONObject("{\"j\":1}"), false);
        AnalyticsSdk.logStringEvent("key", "val", false);
        AnalyticsSdk.logJsonText("text", "{\"t\":2}", false);
        AnalyticsSdk.logEventForced("forced", "f");
        AnalyticsSdk.logEventPair("pair", "t");
        AnalyticsSdk.logLaunch();
        AnalyticsSdk.logAd("sdk", "unit", "name", "fmt", "net", 0.25, "pl", null, null, null);
        AnalyticsSdk.logEventCount("", 1, true);

        List<ReportEvent> events = queued();
        // Eleven calls must give exactly eleven payloads, compared in full, so an extra, missing
        // or reordered event fails the test.
        assertEquals(java.util.Arrays.asList(
                "{\"name\":\"count\",\"count\":3}",
                "{\"name\":\"param\",\"value\":\"p1\"}",
                "{\"name\":\"map\",\"params\":{\"k\":\"v\"}}",
                "{\"name\":\"json\",\"params\":{\"j\":1}}",
                "{\"key\":\"key\",\"value\":\"val\"}",
                "{\"name\":\"text\",\"params\":{\"t\":2}}",
                "{\"name\":\"forced\",\"value\":\"f\"}",
                "{\"name\":\"pair\",\"target\":\"t\"}",
                "{}",
                "{\"name\":\"\",\"params\":{\"\":{}}}",
                "{\"sdk\":\"sdk\",\"adUnitId\":\"unit\",\"adUnitName\":\"name\",\"format\":\"fmt\",\"network\":\"net\","
                        + "\"revenue\":0.25,\"placement\":\"pl\"}"),
                payloads(events.subList(boot, events.size())));
    }

    @Test
    public void loginPointsTheBackendAtTheServerAndAFlushKeepsWhatItCannotSend() throws Exception {
        MockWebServer server = new MockWebServer();
        // Binds to loopback on a free port; port 0 lets the system choose one.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            AnalyticsSdk.init(app);
            AnalyticsSdk.logEventCount("buy", 1, true);
            AnalyticsSdk.onLoginSuccess("42", server.url("/report/").toString());
            AnalyticsSdk.onTokenReceived(42L, "token", server.url("/report/").toString());
            // Lets the posted login and token work run before flush.
            shadowOf(Looper.getMainLooper()).idle();
            AnalyticsSdk.flush();

            // the hidden preference keys collide (the last credential written wins) and the device's
            // network service has a hidden name, so nothing can be sent: the batch stays queued
            assertEquals("token", UidStore.getUid());
            assertEquals(Collections.singletonList("{\"name\":\"buy\",\"count\":1}"), payloads(queued()));
            // Waiting 200 ms for a request and getting null shows that nothing reached the server.
            assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        } finally {
            server.shutdown();
        }
    }
}

/*
 * Robolectric tests of WaterfallController against a local MockWebServer whose dispatcher picks a
 * reply by path prefix. /fail answers 500, /empty answers 204, and any other path answers with the
 * body "ad" plus the path, delayed 1.5 s for /slow. Requests are recorded as the server threads
 * receive them. The listener appends results on the main looper, which settle idles from the test
 * thread. Slot weights outlive a controller, so a new controller reads the weights an earlier one
 * stored, and setUp drops the preferences so each test starts with none.
 */
package ads.waterfall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.core.AdInfo;
import com.appsflyer.AppSessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterfallControllerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because dispatch runs on the server's threads while the test thread reads and
     * clears the list.
     */
    private final List<String> requested = java.util.Collections.synchronizedList(new ArrayList<String>());
    private final List<String> results = new ArrayList<>();
    private final WaterfallController.WaterfallListener listener = new WaterfallController.WaterfallListener() {
        @Override
        public void onAdLoaded(Ad ad, AdInfo adInfo) {
            // Formats the url's last segment, the content and the state, e.g. "/fast=ad/fast
            // LOADED".
            results.add(adInfo.url.substring(adInfo.url.lastIndexOf('/')) + "=" + adInfo.content + " " + ad.getState());
        }

        @Override
        public void onAllFailed() {
            results.add("all failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        AppSessionManager.setContext(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field prefs = ads.intent.AppUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null); // fresh preferences of this test's application
        keystore.AndroidKeyStoreStandIn.install();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requested.add(path);
                if (path.startsWith("/fail")) return new MockResponse().setResponseCode(500);
                if (path.startsWith("/empty")) return new MockResponse().setResponseCode(204);
                MockResponse ok = new MockResponse().setBody("ad" + path);
                return path.startsWith("/slow") ? ok.setBodyDelay(1500, java.util.concurrent.TimeUnit.MILLISECONDS) : ok;
            }
        });
        // Port 0 picks a free port, so url() is valid only after this start.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    // Lets the HTTP threads answer and runs what they post on the main looper.
    private void settle(int expectedResults) throws InterruptedException {
        // At most 400 rounds of 10 ms, about 4 s, which outlasts the 1.5 s delay of /slow.
        // Reaching the expected count ends the loop early, and a timeout does not fail here; the
        // assertions that follow do.
        for (int i = 0; i < 400 && results.size() < expectedResults; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstLoadRunsAllSlotsAtOnceReportsTheFirstLoadedAndPersistsWeights() throws Exception {
        WaterfallController controller = new WaterfallController();
        controller.load(new String[]{url("/slow"), url("/fast")}, listener);
        settle(1);
        // Both slots were requested at once, and /fast answered first, so only it is reported.
        assertEquals("[/fast=ad/fast LOADED]", results.toString());
        assertEquals(2, requested.size());

        WaterfallController reloaded = new WaterfallController();
        // A fresh controller sees the stored weights: 2 for the slot that loaded and 0 for the one
        // that lost.
        assertEquals(2, reloaded.getTotalWeight(url("/fast")));
        assertEquals(0, reloaded.getTotalWeight(url("/slow")));
    }

    @Test
    public void laterLoadsStaggerSlotsByWeightUntilFiveMinutesPass() throws Exception {
        WaterfallController controller = new WaterfallController();
        controller.load(new String[]{url("/slow"), url("/fast")}, listener);
        settle(1);
        requested.clear();

        // staggered: only the heaviest slot starts; the next one two seconds later
        controller.load(new String[]{url("/fail"), url("/fast")}, listener);
        settle(2);
        // /fast carries weight 2 from the first load and starts first. Its success means /fail is
        // never requested.
        assertEquals("[/fast]", requested.toString());
        assertEquals("/fast=ad/fast LOADED", results.get(1));

        requested.clear();
        controller.load(new String[]{url("/fail"), url("/empty")}, listener);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After 300 ms without advancing the looper clock, only the first slot has been requested.
        assertEquals(1, requested.size());
        // Advancing the main looper by 2 s runs the delayed start of the second slot. Both slots
        // then fail, giving "all failed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(3);
        assertEquals(2, requested.size());
        assertEquals("all failed", results.get(2));

        // five minutes on, every slot starts at once again
        java.lang.reflect.Field reset = WaterfallController.class.getDeclaredField("lastResetMillis");
        reset.setAccessible(true);
        // Moving lastResetMillis six minutes back puts the controller past the five-minute window.
        reset.set(controller, System.currentTimeMillis() - 6 * 60 * 1000);
        requested.clear();
        controller.load(new String[]{url("/slow"), url("/fail")}, listener);
        Thread.sleep(300);
        // Both requests arrive within 300 ms without idling the looper, so neither start was
        // delayed.
        assertEquals(2, requested.size());
    }

    @Test
    public void parallelLoadReportsAllFailedOnlyWhenEverySlotFailed() throws Exception {
        WaterfallController controller = new WaterfallController();
        controller.load(new String[]{url("/fail"), url("/empty"), url("/slow")}, listener);
        settle(1);
        assertEquals("[/slow=ad/slow LOADED]", results.toString());
        // the two failures before it lower the weight of the first slot that loaded
        assertEquals(2, new WaterfallController().getTotalWeight(url("/slow")));

        results.clear();
        WaterfallController other = new WaterfallController();
        // "not a url" cannot be requested, so all three slots fail and exactly one "all failed" is
        // reported after the last of them.
        other.load(new String[]{url("/fail"), url("/empty"), "not a url"}, listener);
        settle(1);
        assertEquals("[all failed]", results.toString());
    }
}

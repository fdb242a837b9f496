/*
 * Runs InstallReferrerHandler.init against an InstallReferrerClient whose referrer and connection
 * result the test sets. Afterwards it checks what the listener received, what getInstallReferrer
 * returns and what was written to preferences. The handler is a singleton, so setUp clears its
 * static retry count and found flag, its pending runnable and the cached preferences in
 * ads.intent.AppUtils. tearDown restores an empty referrer and an OK connection, because the
 * client's values are set through static methods and would otherwise leak into later tests.
 */
package app.installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppSessionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerHandlerTest {

    /**
     * runnable belongs to this instance, while retryCount and referrerFound are static, which is
     * why setUp passes a null owner for those two.
     */
    private final InstallReferrerHandler handler = InstallReferrerHandler.getInstance();
    /**
     * Every referrer the handler passes on, in order; an empty list means nothing was handed on.
     */
    private final List<String> received = new ArrayList<>();
    private Application app;

    /**
     * A null owner sets a static field. The class is named explicitly, so private fields of any
     * class can be reached, not only the owner's.
     */
    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    @Before
    public void setUp() throws Exception {
        // Installed before init, because the referrer is stored encrypted.
        AndroidKeyStoreStandIn.install();
        app = RuntimeEnvironment.getApplication();
        AppSessionManager.setContext(app);
        set(ads.intent.AppUtils.class, null, "prefs", null);
        set(InstallReferrerHandler.class, null, "retryCount", 0);
        set(InstallReferrerHandler.class, null, "referrerFound", false);
        set(InstallReferrerHandler.class, handler, "runnable", null);
        handler.setListener(received::add);
    }

    @After
    public void tearDown() {
        InstallReferrerClient.setReferrer(null, 0, 0);
        InstallReferrerClient.setConnectionResult(InstallReferrerClient.InstallReferrerResponse.OK);
        handler.setListener(null);
    }

    @Test
    public void theStoreReferrerIsSavedEncryptedAndHandedOn() {
        InstallReferrerClient.setReferrer("utm_source=ads&utm_medium=cpc", 10, 20);

        handler.init(app);
        // The client answers through main-looper callbacks; idle lets the referrer reach the
        // listener and the preferences.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("utm_source=ads&utm_medium=cpc"), received);
        assertEquals("utm_source=ads&utm_medium=cpc", handler.getInstallReferrer());
        // Takes the one stored preference value, whatever its key. It differs from the plain
        // referrer, which shows it was not stored as plain text.
        String raw = (String) app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getAll().values().iterator().next();
        assertNotEquals("utm_source=ads&utm_medium=cpc", raw);
    }

    @Test
    public void noReferrerSavesNothingAndALostConnectionIsRetried() throws Exception {
        handler.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        // With no referrer set, init gives "" and passes nothing on; the single-entry list checked
        // at the end confirms this.
        assertEquals("", handler.getInstallReferrer());

        // the Play Store service drops the connection: 100 immediate retries, then one every 3 minutes
        InstallReferrerClient.setConnectionResult(InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED);
        handler.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        Field retries = InstallReferrerHandler.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        // After idle, only the immediate attempts have run and the count stands at 101; the next
        // attempt waits on the looper clock.
        assertEquals(101, retries.get(null));

        InstallReferrerClient.setConnectionResult(InstallReferrerClient.InstallReferrerResponse.OK);
        InstallReferrerClient.setReferrer("utm_source=late", 10, 20);
        // Advancing the clock by 3 minutes runs the delayed attempt, which now connects and finds
        // the late referrer. received holds only that one, so neither earlier init passed anything
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
        assertEquals(List.of("utm_source=late"), received);
        assertEquals("utm_source=late", handler.getInstallReferrer());
    }
}

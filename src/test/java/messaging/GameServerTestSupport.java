package messaging;

import android.app.Application;
import android.os.Looper;

import ads.AbstractAdEventListener;
import ads.AdsBridge;
import app.core.PrefsUtil;
import app.reconnect.AppLifecycle;
import app.sync.ItemRepository;
import app.sync.ServerClock;
import app.tracking.AppContext;
import app.tracking.AppUtils;
import app.tracking.PrefKeys;
import com.appsflyer.AppSessionManager;
import events.EventBus;
import events.EventType;
import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start the game-server tests share: reset() before the test builds its activity, connect() after it.
 */
public final class GameServerTestSupport {

    private GameServerTestSupport() {
    }

    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    // Fresh connection, buses, server-side singletons (and the given ones) and prefs caches; the app's context
    public static void reset(Class<?>... more) throws Exception {
        List<Class<?>> types = new ArrayList<>(List.of(ConnectionManager.class, ServiceBridge.class,
                ItemRepository.class, ServerClock.class, EventBus.class, app.sync.BillingManager.class));
        types.addAll(List.of(more));
        for (Class<?> type : types) {
            set(type, null, "instance", null);
        }
        set(AppUtils.class, null, "sharedPreferences", null);
        set(PrefsUtil.class, null, "prefs", null);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppSessionManager.setContext(app);
        AppLifecycle.getInstance().init(app);
    }

    // Collects what reaches the game, starts the stand-in server at the address the client reads and connects
    public static GameServer connect(final List<String> game) throws Exception {
        AdsBridge.getInstance().setDelegate(new AbstractAdEventListener() {
            @Override
            protected boolean reportEvent(String eventType, String eventData) {
                game.add(eventData);
                return true;
            }
        });
        GameServer server = new GameServer();
        AppUtils.putAndCommitKey(RuntimeEnvironment.getApplication(), PrefKeys.WSS_URL_KEY, server.begin());
        List<Object> connected = new ArrayList<>();
        EventBus.getDefault().subscribe((type, data) -> connected.add(type), EventType.CONNECTED);
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().reconnect();
        for (int i = 0; i < 1500 && connected.isEmpty(); i++) { // a loaded machine can take seconds
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(connected.isEmpty());
        return server;
    }
}

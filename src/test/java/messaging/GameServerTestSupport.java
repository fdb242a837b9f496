/*
 * Shared start-up for the game-server tests. reset() clears singletons, preference caches,
 * start-up flags and the game's evaluated scripts by reflection, and sets the app context again;
 * then either start() runs the whole program start or a test builds its own activity and calls
 * connect(). connect() installs the delegate that collects what reaches the game, points the
 * client at a new server and waits for CONNECTED.
 */
package messaging;

import android.app.Application;
import android.os.Looper;

import ads.AbstractAdEventListener;
import ads.AdsBridge;
import ads.AdsJsBridge;
import ads.AdsLifecycleManager;
import ads.intent.SdkInitializer;
import app.dialog.TrackingFacade;
import app.core.PrefsUtil;
import app.sync.ItemRepository;
import app.sync.ServerClock;
import app.tracking.AppContext;
import app.tracking.AppUtils;
import app.tracking.PrefKeys;
import com.android.game.GameActivity;
import com.appsflyer.AppSessionManager;
import events.EventBus;
import events.EventType;
import gameserver.GameServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start the game-server tests share: reset() first; then start() as the program starts, or the test's activity
 * (after TrackingFacade.init) and connect().
 */
public final class GameServerTestSupport {

    private GameServerTestSupport() {
    }

    /**
     * Looks the field up on exactly the given class, with no superclass search; a null target
     * writes a static field.
     */
    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    // Fresh connection, buses (with the game start's subscription), server-side singletons (and the given ones), prefs
    // caches, the first-resume start-up and what the game evaluated; the app's context
    public static void reset(Class<?>... more) throws Exception {
        // Every class here and in `more` must declare a static field named "instance", or reset
        // throws NoSuchFieldException.
        List<Class<?>> types = new ArrayList<>(List.of(ConnectionManager.class, ServiceBridge.class,
                ItemRepository.class, ServerClock.class, EventBus.class, app.sync.BillingManager.class));
        types.addAll(List.of(more));
        for (Class<?> type : types) {
            set(type, null, "instance", null);
        }
        set(AppUtils.class, null, "sharedPreferences", null);
        set(PrefsUtil.class, null, "prefs", null);
        Application app = RuntimeEnvironment.getApplication();
        // The context is set again after the clearing, so code that reads it afterwards finds the
        // Application.
        AppContext.init(app);
        AppSessionManager.setContext(app);
        set(SdkInitializer.class, SdkInitializer.getInstance(), "serverStarted", false);
        set(SdkInitializer.class, SdkInitializer.getInstance(), "sdkStarted", false);
        set(AdsLifecycleManager.class, AdsLifecycleManager.getInstance(), "bannerInitialized", false);
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
    }

    // The program's start: the Application from the manifest, TrackingFacade.init as AppInitializer.init calls it behind
    // its main-process check, the server's address stored, the game activity, then the game's init (run after 10 ms)
    public static GameServer start(String reply) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrackingFacade.getInstance().init(app);
        GameServer server = new GameServer();
        // The reply is set before the activity starts, so requests made during the start get
        // answered.
        server.reply("", reply);
        Robolectric.buildActivity(GameActivity.class).setup();
        // the start-up stores a number at the shared hidden key "": the address goes there after it
        AppUtils.putAndCommitKey(app, PrefKeys.WSS_URL_KEY, server.begin());
        AdsJsBridge.init("{}");
        // its task connects, then AdsBridge.start reads the address at the shared key "" as the consent flag
        assertThrows(ClassCastException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
        return server;
    }

    // Collects what reaches the game, starts the stand-in server at the address the client reads and connects
    public static GameServer connect(final List<String> game) throws Exception {
        // Every event becomes one entry in the test's list, and returning true reports it as
        // handled.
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
        // The subscription is made before init and reconnect so the CONNECTED event cannot be
        // missed.
        EventBus.getDefault().subscribe((type, data) -> connected.add(type), EventType.CONNECTED);
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().reconnect();
        // Up to 1500 rounds of draining the main looper and sleeping 10 ms, at least 15 s in all,
        // let the posted connect tasks run.
        for (int i = 0; i < 1500 && connected.isEmpty(); i++) { // a loaded machine can take seconds
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(connected.isEmpty());
        // the activity was created on the legacy side: once connected it asks for the goods (taken here, unanswered)
        assertTrue(server.nextRequest(5000).body.contains("topics"));
        return server;
    }
}

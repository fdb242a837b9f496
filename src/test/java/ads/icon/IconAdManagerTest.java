/*
 * Robolectric tests of the icon ad manager, a singleton shared by every test, so each config load
 * replaces whatever an earlier test left behind. Each test first drops the preferences held by
 * AppUtils. It then loads a one-entry config through load and shows icons either on the manager
 * directly or through the JS bridge. The tests check the interval and daily limits, the icon's
 * size and position, that a click starts an activity with the entry's url, and which events reach
 * the game or a listener.
 */
package ads.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ads.AdsJsBridge;
import ads.AdsJsBridgeTest;
import GarteNo.Cocos2dxAdJsBridge;
import com.appsflyer.AppSessionManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconAdManagerTest {

    private final IconAdManager manager = IconAdManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The session manager gets this test's application. Nulling the static prefs field makes
        // the next read fetch preferences from this application, so stored state from an earlier
        // test's application is not reused.
        AppSessionManager.setContext(RuntimeEnvironment.getApplication());
        Field prefs = ads.intent.AppUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // setup() drives the activity through create, start and resume, so its content frame
        // exists for findViewById in shows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Every hidden key is "", so an entry's one value is its id, daily maximum, interval (s), title, type and url.
    // The title is cleared: a titled icon asks TextUtils.TruncateAt for a hidden ("") constant and throws.
    static IconAdController load(int value) throws Exception {
        // Worked example: load(2) yields id "2", at most 2 shows a day and 2 s between shows.
        IconAdManager.getInstance().loadConfig("{\"\":{\"\":[{\"\":" + value + "}]}}");
        Method getItem = IconAdManager.class.getDeclaredMethod("getItem", String.class);
        getItem.setAccessible(true);
        // getItem is private, so it is reached by reflection. The controller it returns is the one
        // later shows use, which is why clearing its title here takes effect.
        IconAdController item = (IconAdController) getItem.invoke(IconAdManager.getInstance(), String.valueOf(value));
        item.adInfo.title = "";
        return item;
    }

    /**
     * Shows a 90×60 icon at (5, 7) and reports true only if the content frame gained a child.
     */
    private boolean shows(String id) {
        manager.showIconAd(activity, id, 90, 60, 5, 7);
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean shown = content.getChildCount() > 0;
        // Hiding after the check leaves the frame empty, so the next call counts children from
        // zero.
        manager.hideIconAd(id);
        return shown;
    }

    @Test
    public void intervalAndDailyMaximumLimitShows() throws Exception {
        load(2);
        // Trace for entry 2: the first show works. Right after it, the 2 s interval has not
        // passed, so it is not ready and the next show fails. After 2.1 s the second of the two
        // daily shows works.
        assertTrue(shows("2"));
        assertFalse(manager.isIconReady("2"));
        assertFalse(shows("2"));
        Thread.sleep(2100);
        assertTrue(shows("2"));
        load(1);
        assertTrue(shows("1"));
        Thread.sleep(1100);
        // Entry 1: after 1.1 s the interval has passed, but its single daily show is used up, so
        // it neither shows nor is ready.
        assertFalse(shows("1"));
        assertFalse(manager.isIconReady("1"));
    }

    @Test
    public void gameShowsTheIconAClickOpensItsUrlAndEventsReachTheGame() throws Exception {
        activity = AdsJsBridgeTest.start(Cocos2dxActivity.class, new Cocos2dxAdJsBridge());
        AdsJsBridge.init("{}");
        AdsJsBridgeTest.idle();
        // EVALUATED is cleared after init and idling, so the final assertion sees only this test's
        // icon events.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        IconAdController item = load(3);
        // The bridge call posts its work, so the looper is idled before the view is read.
        AdsJsBridge.newbyearShowIconAd("3", 90, 60, 5, 7);
        AdsJsBridgeTest.idle();
        View icon = item.iconView;
        assertEquals(90, icon.getLayoutParams().width);
        assertEquals(60, icon.getLayoutParams().height);
        assertEquals(5f, icon.getX(), 0);
        // The width and height arguments become the layout size, and the last two arguments become
        // the view's x and y.
        assertEquals(7f, icon.getY(), 0);
        // the click modes are hidden ("") constants; type "" at show time would build the H5 overlay,
        // whose hidden colour constant makes Color.parseColor throw
        item.adInfo.type = "";
        icon.performClick();
        AdsJsBridgeTest.idle();
        // The started activity's data is the entry's url, which for load(3) is "3".
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getDataString());
        AdsJsBridge.newbyearHideIconAd("3");
        AdsJsBridgeTest.idle();
        // Hiding through the bridge detaches the view from its parent.
        assertNull(icon.getParent());
        // shown, then clicked: each event's JSON (its hidden keys collapse into one) reaches the game
        assertEquals("[{\"\":\"\"}, {\"\":\"\"}]", Cocos2dxJavascriptJavaBridge.EVALUATED.toString());
    }

    @Test
    public void iconEventsReachTheListenerAsWhatHappened() throws Exception {
        final java.util.List<String> events = new java.util.ArrayList<>();
        manager.setListener(new app.ads.AdListener() {
            public void onAdShown(String id) { events.add("shown"); }
            public void onAdClosed(String id) { events.add("closed"); }
            public void onAdFailed(String id) { events.add("failed"); }
            public void onAdClicked(String id) { events.add("clicked"); }
            public void onAdLoaded(String id) { events.add("loaded"); }
        });
        IconAdController item = load(4);
        manager.showIconAd(activity, "4", 90, 60, 5, 7);
        item.iconView.performClick();
        // The listener is cleared before asserting, so the shared singleton stops writing into
        // this test's list.
        manager.setListener(null);
        // The show reaches the listener as onAdLoaded and the click as onAdClicked. No shown or
        // closed event arrives.
        assertEquals("[loaded, clicked]", events.toString());

        // no installed app takes the app's own link, so the fallback link opens (a plain view, no task flags)
        shadowOf(activity).getNextStartedActivity();
        ads.intent.AppUtils.openAppOrFallback(activity, "com.example.other", "page");
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags());
    }
}

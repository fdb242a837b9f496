/*
 * Checks the rewarded and interstitial waterfalls that TelroRexManager builds from a priority
 * config. A source serves until its loop count is reached and then the next one takes over, and a
 * source past its day limit is skipped. Day counts are stored in ads.intent.AppUtils preferences
 * under each source's name; they survive a restart and are cleared on a new day. The show helper
 * infers which source served each ad by comparing those stored counts before and after.
 */
package telrorex;

import static org.junit.Assert.assertEquals;
import static telrorex.AdsTestSupport.idle;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.appsflyer.AppSessionManager;
import com.appsflyer.MediationSdkInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.core.AdEventListener;
import ads.intent.AppUtils;
import ads.mediation.RewardedAd;

/** The rewarded waterfall's rules: loop and day caps, loop reset, stored day counts, new day, failed display. */
@RunWith(RobolectricTestRunner.class)
public class TelroRexWaterfallTest {
    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = AdsTestSupport.reset(app);
        // The banner and app-open ids are empty, so only the rewarded and interstitial units are
        // set up.
        MediationSdkInitializer.initialize(app, "rew" + AdsTestSupport.seq, "int" + AdsTestSupport.seq, "", "", null, null);
        AdMediator.getInstance().initAds(activity, new FrameLayout(activity));
        AdMediator.getInstance().setRewardedListener(new AdEventListener() {
            public void onAdShown(String p) { events.add("shown"); }
            public void onAdClicked(String p) { }
            public void onAdLoaded(String p) { }
            public void onAdRewarded(String p) { events.add("rewarded"); }
            public void onAdFailed(String p) { }
            public void onAdClosed(String p) { events.add("closed"); }
        });
        idle();
    }

    // the priority config as the remote config hands it: entries keyed by the (hidden) config keys
    private static String config(String... sdks) throws Exception {
        JSONArray list = new JSONArray();
        for (String sdk : sdks) list.put(new JSONObject().put("", sdk));
        return new JSONObject().put("", list).toString();
    }

    private String show(int n, String... sdks) {
        return show(n, () -> AdMediator.getInstance().showRewardedVideo("p"), sdks);
    }

    // Shows n ads; for each, the sdk whose stored day count grew.
    private String show(int n, Runnable showOne, String... sdks) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] before = new int[sdks.length];
            // Unset counts read as 0, so a source's first display still registers as growth.
            for (int k = 0; k < sdks.length; k++) before[k] = AppUtils.getByKey(app, sdks[k], 0);
            showOne.run();
            idle();
            String shown = "-";
            // If no count grew the entry is "-"; if several grew, the last source in the list
            // wins.
            for (int k = 0; k < sdks.length; k++) if (AppUtils.getByKey(app, sdks[k], 0) > before[k]) shown = sdks[k];
            out.append(i == 0 ? "" : " ").append(shown);
        }
        return out.toString();
    }

    // a later start: the waterfall is built again from the same config
    private void restart(boolean newDay, String config) throws Exception {
        // Clearing the manager instance and the applied flag lets initAds and
        // applySdkPriorityConfig build a new waterfall. Preferences are left alone, so the stored
        // day counts stay unless newDay is set.
        AdsTestSupport.set(TelroRexManager.class, null, "instance", null);
        AdsTestSupport.set(AdMediator.class, AdMediator.getInstance(), "sdkPriorityApplied", false);
        AdsTestSupport.set(AppSessionManager.class, null, "isNewDay", newDay);
        AdMediator.getInstance().initAds(activity, new FrameLayout(activity));
        AdMediator.getInstance().applySdkPriorityConfig(config);
        idle();
    }

    @Test
    public void loopCapMovesToTheNextSourceAndTheLastSourceResetsTheLoop() throws Exception {
        AdMediator.getInstance().applySdkPriorityConfig(config("a", "b"));
        @SuppressWarnings("unchecked")
        List<RewardedAd> ads = (List<RewardedAd>) AdsTestSupport.get(TelroRexManager.class, TelroRexManager.getInstance(), "rewardedVideoAds");
        ads.get(0).setLoopCount(1);
        ads.get(0).setDayLimit(2);
        ads.get(1).setLoopCount(1);

        // Trace: a serves once (loop 1), then b, and as the last source b resets the loop. a
        // serves again, reaching its day limit of 2, then b. For the fifth show a is capped, so b
        // serves.
        assertEquals("a b a b b", show(5, "a", "b"));
        assertEquals("shown rewarded closed", String.join(" ", events.subList(0, 3)));
    }

    @Test
    public void dayCountsOutliveARestartAndANewDayClearsThem() throws Exception {
        String config = config("2", "9"); // day total and loop count come from the same entry value
        AdMediator.getInstance().applySdkPriorityConfig(config);
        // "2" serves twice, which fills its day total of 2. After a restart on the same day it is
        // skipped and "9" serves; after a new day "2" serves again.
        assertEquals("2 2", show(2, "2", "9"));

        restart(false, config);
        assertEquals("9", show(1, "2", "9"));

        restart(true, config);
        assertEquals("2", show(1, "2", "9"));
    }

    @Test
    public void interstitialPriorityConfigCapsEachSourceByDay() throws Exception {
        AdMediator.getInstance().applyInterstitialPriorityConfig(config("1", "5"));
        // Source "1" is capped at one display a day, so the second and third shows fall through to
        // "5".
        assertEquals("1 5 5", show(3, () -> AdMediator.getInstance().showInterstitialAd("i"), "1", "5"));
    }

    @Test
    public void aFailedDisplayStillEndsTheFlow() {
        AdMediator.getInstance().showRewardedVideo("p");
        AdMediator.getInstance().showRewardedVideo("p"); // the one ad is taken by the first show
        idle();
        // The second show had no ad to display yet still sends closed, so "closed" appears twice
        // while "shown" and "rewarded" appear once.
        assertEquals("shown rewarded closed closed", String.join(" ", events));
    }
}

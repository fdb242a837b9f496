/*
 * Keeps one shared registry of icon ad controllers keyed by ad id, filled and refreshed from a
 * JSON config string. loadConfig creates or updates each controller's AdInfo and FrequencyCap. The
 * show and readiness calls check that cap before handing off to the controller. Overlays for shown
 * ads of one decoded type are tracked by id in activeViews and dropped on hide. Controller
 * callbacks come back through the onIconAd methods, which report to AnalyticsSdk for shown and
 * loaded events and pass a small JSON payload to the optional listener.
 */
package ads.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdListener;
import app.tracking.AnalyticsSdk;

import com.appsflyer.ad.SdkContextProvider;

public class IconAdManager {

    /**
     * Created eagerly with the class, so every caller of getInstance shares the same two maps and
     * listener.
     */
    private static final IconAdManager INSTANCE = new IconAdManager();

    public static IconAdManager getInstance() {
        return INSTANCE;
    }

    private IconAdManager() {
    }

    /**
     * Entries are never removed here, so reloading the config updates existing controllers in
     * place and keeps their state.
     */
    private Map<String, IconAdController> items = new HashMap<>();

    private Map<String, AdOverlay> activeViews = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so changes made by callers affect the tracking used
     * by create and remove.
     */
    public Map<String, AdOverlay> getActiveViews() {
        return activeViews;
    }

    /**
     * Returns null for an id that loadConfig has not registered, so every public method below
     * treats an unknown id as a no-op.
     */
    private IconAdController getItem(String id) {
        if (items.containsKey(id)) {
            return items.get(id);
        }
        return null;
    }

    /**
     * Only a JSON parse failure of the whole string reaches the catch, because the opt calls below
     * never throw; a malformed config therefore leaves the registry unchanged.
     */
    public void loadConfig(String value) {
        // The raw config is logged only in debuggable builds.
        if (SdkContextProvider.isDebuggable(SdkContextProvider.getContext())) {
            Log.v(Strings.Texts.decode(new byte[]{}, ""), value);
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            JSONObject object = jsonObject.optJSONObject(Strings.Texts.decode(new byte[]{}, ""));
            if (null != object) {
                JSONArray array = object.optJSONArray(Strings.Texts.decode(new byte[]{}, ""));
                // A missing wrapper object or array also returns without touching any controller.
                if (array == null) {
                    return;
                }
                // Entries that are not objects or have an empty id are skipped; a repeated id
                // overwrites the same controller's fields, so the last entry wins.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject one = array.optJSONObject(i);
                    if (one != null) {
                        String id = one.optString(Strings.Texts.decode(new byte[]{}, ""));
                        if (!TextUtils.isEmpty(id)) {
                            IconAdController item = getItem(id);
                            if (item == null) {
                                item = new IconAdController();
                                items.put(id, item);
                            }
                            String title = one.optString(Strings.Texts.decode(new byte[]{}, ""), "");
                            String imageUrl = one.optString(Strings.Texts.decode(new byte[]{}, ""), "");
                            String type = one.optString(Strings.Texts.decode(new byte[]{}, ""));
                            // When the key is absent, the click mode falls back to a decoded
                            // default rather than an empty string.
                            String clickMode = one.optString(Strings.Texts.decode(new byte[]{}, ""), Strings.Texts.decode(new byte[]{}, ""));
                            String url = one.optString(Strings.Texts.decode(new byte[]{}, ""), "");
                            // Substitutes the advertising id into the url for the matching click mode
                            if (TextUtils.equals(clickMode, Strings.Texts.decode(new byte[]{}, ""))) {
                                if (!TextUtils.isEmpty(url)) {
                                    url = url.replace(Strings.Texts.decode(new byte[]{}, ""), AnalyticsSdk.getIDFA());
                                }
                            }
                            String description = one.optString(Strings.Texts.decode(new byte[]{}, ""), "");
                            // The three limits default to -1 when absent or not numeric, and are
                            // passed on to the cap unchanged.
                            long expire = one.optLong(Strings.Texts.decode(new byte[]{}, ""), -1);
                            long interval = one.optLong(Strings.Texts.decode(new byte[]{}, ""), -1);
                            int maxCount = one.optInt(Strings.Texts.decode(new byte[]{}, ""), -1);

                            // The AdInfo is created once and its fields are overwritten on each
                            // reload instead of being replaced.
                            if (item.adInfo == null) {
                                item.adInfo = new AdInfo();
                            }
                            item.adInfo.id = id;
                            item.adInfo.title = title;
                            item.adInfo.imageUrl = imageUrl;
                            item.adInfo.type = type;
                            item.adInfo.clickMode = clickMode;
                            item.adInfo.url = url;
                            item.adInfo.description = description;
                            item.adInfo.expireTime = expire;
                            item.adInfo.timeInterval = interval;
                            item.adInfo.maxCount = maxCount;

                            // One FrequencyCap per id is built on first sight and reused on
                            // reloads, so its counts carry across config refreshes.
                            if (item.showCounter == null) {
                                item.showCounter = new FrequencyCap(SdkContextProvider.getContext(), id);
                            }
                            // The new-day reset runs before the limits are applied, so today's
                            // limits act on fresh counts.
                            if (SdkContextProvider.getIsNewDay()) {
                                item.showCounter.onNewDay();
                            }
                            item.showCounter.setConfigDailyMax(item.adInfo.maxCount);
                            // The narrowing cast wraps large values, e.g. 4294967301 becomes 5.
                            item.showCounter.setConfigTimeInterval((int) item.adInfo.timeInterval);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an unknown id or when the cap refuses; the overlay is created only after
     * the controller's own show call.
     */
    public void showIconAd(Activity activity, String id, int width, int height, int x, int y) {
        IconAdController item = getItem(id);
        if (item != null && item.showCounter != null) {
            if (item.showCounter.canShowAd()) {
                item.showIconAd(activity, width, height, x, y);
                createIconView(activity, id);
            }
        }
    }

    // Ready when its config is loaded and the frequency cap allows a show.
    public boolean isIconReady(String id) {
        IconAdController item = getItem(id);
        return item != null && item.showCounter != null && item.showCounter.canShowAd();
    }

    /**
     * Only ads whose type matches the decoded value get an overlay, and at most one per id: a
     * second show while one is active keeps the first. adInfo is set for every registered
     * controller in loadConfig, so it is not null-checked.
     */
    private void createIconView(final Activity activity, String id) {
        IconAdController item = getItem(id);
        if (item != null && TextUtils.equals(item.adInfo.type, Strings.Texts.decode(new byte[]{}, ""))) {
            if (activeViews.containsKey(item.adInfo.id)) {
                return;
            }
            AdOverlay overlay = new AdOverlay(activity, item.adInfo);
            activeViews.put(item.adInfo.id, overlay);
        }
    }

    /**
     * Only drops the map entry; the overlay object itself is not touched here.
     */
    private void removeIconView(String id) {
        IconAdController item = getItem(id);
        if (item != null && TextUtils.equals(item.adInfo.type, Strings.Texts.decode(new byte[]{}, ""))) {
            activeViews.remove(item.adInfo.id);
        }
    }

    /**
     * The controller is hidden first, then its overlay entry is removed.
     */
    public void hideIconAd(String id) {
        IconAdController item = getItem(id);
        if (item != null) {
            item.hideIconAd();
            removeIconView(id);
        }
    }

    /**
     * Reward ads skip the frequency cap and are shown for any registered id.
     */
    public void showRewardAd(String id) {
        IconAdController item = getItem(id);
        if (item != null) {
            item.showRewardAd();
        }
    }

    public void hideRewardAd(String id) {
        IconAdController item = getItem(id);
        if (item != null) {
            item.hideRewardAd();
        }
    }

    /**
     * Optional; when null, callbacks still reach analytics but nothing is forwarded.
     */
    private AdListener listener;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Logs with value 0 and empty currency and value-type fields, using the ad id as both label
     * and placement.
     */
    public void onIconAdShown(IconAdController controller) {
        if (controller != null && controller.adInfo != null) {
            logAd(
                    Strings.Texts.decode(new byte[]{}, ""),
                    Strings.Texts.decode(new byte[]{}, ""),
                    controller.adInfo.id,
                    Strings.Texts.decode(new byte[]{}, ""),
                    Strings.Texts.decode(new byte[]{}, ""),
                    0,
                    "",
                    "",
                    Strings.Texts.decode(new byte[]{}, ""),
                    controller.adInfo.id

            );
            if (listener != null) {
                listener.onAdShown(buildEventJson(controller.adInfo, Strings.Texts.decode(new byte[]{}, "")));
            }
        }
    }

    public void onIconAdLoaded(IconAdController controller) {
        if (controller != null && controller.adInfo != null) {
            logAd(
                    Strings.Texts.decode(new byte[]{}, ""),
                    Strings.Texts.decode(new byte[]{}, ""),
                    controller.adInfo.id,
                    Strings.Texts.decode(new byte[]{}, ""),
                    Strings.Texts.decode(new byte[]{}, ""),
                    0,
                    "",
                    "",
                    Strings.Texts.decode(new byte[]{}, ""),
                    controller.adInfo.id

            );
            if (listener != null) {
                listener.onAdLoaded(buildEventJson(controller.adInfo, Strings.Texts.decode(new byte[]{}, "")));
            }
        }
    }

    /**
     * Clicks and closes go to the listener only and are not logged to analytics.
     */
    public void onIconAdClicked(IconAdController controller) {
        if (listener != null) {
            if (controller != null && controller.adInfo != null) {
                listener.onAdClicked(buildEventJson(controller.adInfo, Strings.Texts.decode(new byte[]{}, "")));
            }
        }
    }

    public void onIconAdClosed(IconAdController controller) {
        if (listener != null) {
            if (controller != null && controller.adInfo != null) {
                listener.onAdClosed(buildEventJson(controller.adInfo, Strings.Texts.decode(new byte[]{}, "")));
            }
        }
    }

    // Serializes the ad info and the event for the listener
    private String buildEventJson(AdInfo adInfo, String event) {
        // putOpt leaves out null values, so a null id or type just drops that key. A null adInfo,
        // or any failure while building, yields the decoded fallback string instead.
        if (adInfo != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt(Strings.Texts.decode(new byte[]{}, ""), adInfo.id);
                obj.putOpt(Strings.Texts.decode(new byte[]{}, ""), Strings.Texts.decode(new byte[]{}, ""));
                obj.putOpt(Strings.Texts.decode(new byte[]{}, ""), adInfo.type);
                obj.putOpt(Strings.Texts.decode(new byte[]{}, ""), event);
                return obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Strings.Texts.decode(new byte[]{}, "");
    }

    /**
     * Plain pass-through whose parameter order matches AnalyticsSdk.logAd one to one.
     */
    private void logAd(String eventCategory, String eventAction, String eventLabel, String method, String adType, double value, String currencyCode, String valueType, String format, String placementId) {
        AnalyticsSdk.logAd(eventCategory, eventAction, eventLabel, method, adType, value, currencyCode, valueType, format, placementId);
    }
}

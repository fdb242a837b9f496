/*
 * Static entry points through which the game script drives ads, analytics events, billing, device
 * and locale queries, remote config, vibration and outbound links. Most methods log under TAG and
 * then do one of two things: read a value synchronously from a singleton such as AdMediator,
 * TrackingFacade or DeviceInfo and return it, or wrap the call in a Runnable posted to
 * AppSessionManager.getHandler(), so it runs later on that handler's looper and not inside the
 * caller. The callback* variants compute the same value as their plain counterpart and deliver it
 * through ExportJavaFunction.CallBackToJS with the caller's call object instead of returning it.
 * Setup goes first: an init overload stores config in AdsLifecycleManager, sets its enabled flag
 * and schedules SDK startup. All shared state lives in those singletons; this class holds only the
 * log tag.
 */
package ads;

import ads.intent.AppUtils;
import ads.intent.DeviceInfo;
import net.rentarex.LogHelper;
import app.tracking.AppInfoUtils;
import ads.intent.SdkInitializer;
import ads.intent.VibrationUtils;

import telrorex.AdMediator;

import app.dialog.TrackingFacade;
import app.tracking.AnalyticsSdk;
import app.tracking.UidStore;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.MediationSdkInitializer;
import com.appsflyer.CrashReporter;
import com.appsflyer.AppSessionManager;
import com.appsflyer.AdsConfig;
import com.appsflyer.AppsFlyerEvents;
import com.appsflyer.netopt.netopt.NetOptCtrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.Tag;

public class AdsJsBridge {
    /**
     * Log tag used by every Log call in this class; it is resolved once when the class loads.
     */
    private static String TAG = Tag.decode(new byte[]{}, "");

    /**
     * 初始化SDK
     *
     * @param paramsJSON SDK json配置
     */
    public static void init(String paramsJSON) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The flag is set before anything is posted, so it is already true when init returns and
        // when the delayed startup runs.
        AdsLifecycleManager.getInstance().enabled = true;
        // Startup is deferred by 10 ms onto the handler, so init returns at once. Inside the
        // runnable the order is SdkInitializer.initialize, then AdsBridge.start, then the
        // heartbeat, so the bridge starts only after the SDK initializer has run.
        AppSessionManager.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SdkInitializer.getInstance().initialize();
                AdsBridge.getInstance().start();
                TrackingFacade.getInstance().trackHeartbeat();
            }

        }, 10L);
    }

    /**
     * 保存配置后初始化SDK
     *
     * @param paramsJSON SDK json配置表
     */
    public static void init(String checkerKey, int token, String paramsJSON) {
        // Config is stored before init so it is already in AdsLifecycleManager when the delayed
        // startup runs. This overload passes an empty script prefix, where initWithConfig passes
        // the caller's.
        AdsLifecycleManager.getInstance().setConfig(token, paramsJSON, "");
        // 初始化SDK
        init(paramsJSON);
    }

    /**
     * 保存配置后初始化SDK
     *
     * @param paramsJSONStr   json参数表
     */
    public static void initWithConfig(String checkerKey, int checkerId, String paramsJSONStr, String scriptPrefix) {
        // Same order as the other overload: save checkerId, params and scriptPrefix first, then
        // schedule startup.
        AdsLifecycleManager.getInstance().setConfig(checkerId, paramsJSONStr, scriptPrefix);
        // 初始化SDK
        init(paramsJSONStr);
    }

    public static void onLoginSuccess(String userId, String extras) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Forwards the login result straight to AnalyticsSdk on the caller's thread; nothing is
        // posted.
        AnalyticsSdk.onLoginSuccess(userId, extras);
    }

    /**
     * 激励视频是否可以展示
     *
     * @param placement 广告位
     * @return
     */
    public static boolean hasRewardedVideoAd(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Synchronous query on the caller's thread. It reports readiness at this moment only and
        // triggers no display.
        return AdMediator.getInstance().hasRewardedVideo(placement);
    }

    /**
     * 预加载激励视频
     *
     * @param placement 广告位
     */
    public static void preLoadRewardedAd(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Preloading calls hasRewardedVideo on the handler and discards the boolean. Whatever
        // loading takes place happens inside AdMediator as a result of that query.
        AppSessionManager.getHandler().post(new Runnable() {
            public void run() {
                AdMediator.getInstance().hasRewardedVideo(placement);
            }
        });
    }

    public static void callbackHasRewardedVideo(Object call, String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        boolean hasAd = AdMediator.getInstance().hasRewardedVideo(placement);
        // The result goes back through the callback object rather than as a return value. The key
        // passed alongside it comes from Tag.decode.
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), hasAd);
    }

    /**
     * 展示激励视频
     *
     * @param placement 广告位
     */
    public static void showRewardedVideoAd(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {
            public void run() {
                AdMediator.getInstance().showRewardedVideo(placement);
            }
        });
    }

    /**
     * 领取奖励按钮曝光
     *
     * @param placement 广告位
     */
    public static void rewardedAdBtnExposure(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Only records the exposure through AdMediator.logInterstitialRequest for this placement;
        // no ad is loaded or shown.
        AdMediator.getInstance().logInterstitialRequest(placement);
    }

    /**
     * 调用领取奖励按钮
     *
     * @param placement 广告位
     * @return 是否有广告
     */
    public static boolean showRewardedAdImmediate(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The request is logged before availability is checked, so every call is counted even when
        // no ad is ready.
        AdMediator.getInstance().logRewardedRequest(placement);
        // Availability is checked synchronously so the caller gets an answer immediately; the show
        // itself is posted only when this is true.
        boolean hasAd = AdMediator.getInstance().hasRewardedVideo(placement);
        if (hasAd) {
            AppSessionManager.getHandler().post(new Runnable() {
                public void run() {
                    AdMediator.getInstance().showRewardedOrInterstitial(placement);
                }
            });
        }
        // True means an ad was reported ready at call time. The show runs on the handler after
        // this method has already returned.
        return hasAd;
    }

    /**
     * @param placement 广告位
     */
    public static void showRewardedVideoWithCallback(Object call, String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AdMediator.getInstance().logRewardedRequest(placement);
        boolean hasAd = AdMediator.getInstance().hasRewardedVideo(placement);
        // The callback fires before the show is posted, so the script learns availability first.
        // On false nothing else happens.
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), hasAd);
        if (hasAd) {
            AppSessionManager.getHandler().post(new Runnable() {
                public void run() {
                    AdMediator.getInstance().showRewardedOrInterstitial(placement);
                }
            });
        }
    }

    /**
     * @param placement 广告位
     * @return 是否有广告
     */
    public static boolean hasInterstitialAd(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Synchronous readiness check for an interstitial at this placement; no show is started.
        return AdMediator.getInstance().hasInterstitialAd(placement);
    }

    public static void callbackHasInterstitialAd(Object call, String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        boolean hasAd = AdMediator.getInstance().hasInterstitialAd(placement);
        // Interstitial counterpart of callbackHasRewardedVideo: same check, with the result sent
        // through the callback.
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), hasAd);
    }

    /**
     * 插屏广告展示接口
     *
     * @param placement 广告位
     */
    public static void showInterstitialAd(String placement) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {

            public void run() {
                // Both gates are evaluated inside the runnable, so they use values current when it
                // runs, not when the script called. First comes the sample rate from
                // TrackingFacade: on a miss the request is dropped after a log line.
                boolean hit = AppUtils.isHitProbability(TrackingFacade.getInstance().getSampleRate());
                if (!hit) {
                    Log.v(TAG, Tag.decode(new byte[]{}, ""));
                    return;
                }
                // Wall-clock milliseconds, compared with the last close time that AdMediator
                // keeps.
                long now = new Date().getTime();
                long lastAdClosedTime = AdMediator.getInstance().getLastAdClosedTime();
                // 距上次广告关闭的间隔不足时不展示
                if (now - lastAdClosedTime < TrackingFacade.getInstance().getAdCooldownSeconds() * 1000.0F) {
                    Log.v(TAG, Tag.decode(new byte[]{}, ""));
                    return;
                }
                // Reached only when both the sampling gate and the cooldown gate pass.
                AdMediator.getInstance().showInterstitialAd(placement);
            }
        });
    }

    /**
     * 横幅广告显示接口
     *
     * @param align
     */
    public static void showBannerAd(int align) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {

            public void run() {
                // align is passed unchanged; its meaning is defined in AdMediator.showBannerAd.
                AdMediator.getInstance().showBannerAd(align);
            }
        });
    }

    /**
     * 隐藏横幅广告接口
     */
    public static void dismissBannerAd() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {

            public void run() {
                // Posted like showBannerAd, so a show followed by a dismiss runs on the handler in
                // that same order.
                AdMediator.getInstance().removeBannerAd();
            }
        });
    }

    /**
     * 事件埋点
     *
     * @param type
     */
    public static void logEvent(String type) {
        // Shorthand for logEvent(type, false): SDK reporting is off by default.
        logEvent(type, false);
    }

    /***
     * 事件埋点
     * @param type
     * @param enableSdk 开启SDK事件上报
     */
    public static void logEvent(String type, boolean enableSdk) {
        // The log line is built before the filter below, so filtered types are still logged.
        Log.v(TAG, Tag.decode(new byte[]{}, "") + type + Tag.decode(new byte[]{}, "") + enableSdk);
        // Returns without counting when type equals the string from Tag.decode. Because equals is
        // called on the decoded string and not on type, a null type is not dereferenced here and
        // passes on to AnalyticsSdk.
        if (Tag.decode(new byte[]{}, "").equals(type)) {
            return;
        }
        // Each accepted call adds a count of exactly 1 for this type.
        AnalyticsSdk.logEventCount(type, 1, enableSdk);
    }

    /**
     * 事件状态埋点
     *
     * @param type
     * @param status
     */
    public static void logEventStatus(String type, String status) {
        // Shorthand with SDK reporting off.
        logEventStatus(type, status, false);
    }

    /**
     * 事件状态埋点
     *
     * @param type
     * @param status
     * @param enableSdk 开启SDK事件上报
     */
    public static void logEventStatus(String type, String status, boolean enableSdk) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + type + Tag.decode(new byte[]{}, "") + status
                + Tag.decode(new byte[]{}, "") + enableSdk);
        // Same filter as logEvent: a type equal to the decoded string is dropped before reaching
        // AnalyticsSdk.
        if (Tag.decode(new byte[]{}, "").equals(type)) {
            return;
        }
        // type and status are passed as given; no check on status is made here.
        AnalyticsSdk.logEventParamFlag(type, status, enableSdk);
    }

    /**
     * 事件标准埋点
     *
     * @param type
     * @param params
     */
    public static void logEventNormal(String type, String params) {
        // Shorthand with SDK reporting off.
        logEventNormal(type, params, false);
    }

    /**
     * 事件标准埋点
     *
     * @param type
     * @param params
     * @param enableSdk 开启SDK事件上报
     */
    public static void logEventNormal(String type, String params, boolean enableSdk) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + type + Tag.decode(new byte[]{}, "") + enableSdk);
        // TextUtils.isEmpty is true for both null and "", so either one logs an error and sends
        // nothing.
        if (TextUtils.isEmpty(params)) {
            Log.e(TAG, Tag.decode(new byte[]{}, ""));
            return;
        }
        // Any exception from logJsonText, for example on malformed JSON text, is caught and
        // printed so it does not reach the script caller.
        try {
            AnalyticsSdk.logJsonText(type, params, enableSdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件标准埋点
     *
     * @param type
     * @param params
     */
    public static void logEventNormal(String type, Map<String, Object> params) {
        // Map variant with SDK reporting off.
        logEventNormal(type, params, false);
    }

    /**
     * 事件标准埋点
     *
     * @param type
     * @param params
     * @param enableSdk 开启SDK事件上报
     */
    public static void logEventNormal(String type, Map<String, Object> params, boolean enableSdk) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + type + Tag.decode(new byte[]{}, "") + enableSdk);
        // Unlike the String overload, there is no empty check or try block; the map goes to
        // AnalyticsSdk as is, null included.
        AnalyticsSdk.logEventMapFlag(type, params, enableSdk);
    }

    public static void logEventJson(String type, JSONObject params, boolean enableSdk) {
        // Passes a ready JSONObject straight through, with no log line and no checks.
        AnalyticsSdk.sendJsonEvent(type, params, enableSdk);
    }

    public static void setLogDebug(boolean enable) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + enable);
    }

    /**
     * 上报错误信息
     */
    public static void reportError(String content) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The error text is handed to CrashReporter unchanged.
        CrashReporter.reportError(content);
    }

    public static void onEvent(final String eventId) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {

            public void run() {
                // The context is read when the runnable runs, not when onEvent is called.
                LogHelper.trackEvent(AppSessionManager.getContext(), eventId);
            }
        });
    }

    public static void onEvent(final String eventId, final String label) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        AppSessionManager.getHandler().post(new Runnable() {

            public void run() {
                LogHelper.trackEventWithValue(AppSessionManager.getContext(), eventId, label);
            }
        });
    }

    public static void onEventMap(final String eventId, String map) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The JSON text is parsed on the caller's thread. When AppUtils.parseJsonStrToMap returns
        // null, the whole event is dropped without a post.
        final Map<String, String> maps = AppUtils.parseJsonStrToMap(map);
        if (maps != null) {
            AppSessionManager.getHandler().post(new Runnable() {

                public void run() {
                    LogHelper.trackEventWithParams(AppSessionManager.getContext(), eventId, maps);
                }
            });
        }
    }

    public static void onEventMap(final String eventId, Map<String, String> maps) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // This null check guards direct callers of the Map overload; the parsed map is captured
        // and read later on the handler.
        if (maps != null) {
            AppSessionManager.getHandler().post(new Runnable() {

                public void run() {
                    LogHelper.trackEventWithParams(AppSessionManager.getContext(), eventId, maps);
                }
            });
        }
    }

    /**
     * @param eventId
     * @param map
     * @param value
     */
    public static void onEventValue(final String eventId, String map, final int value) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Unlike onEventMap, a null parse result does not drop the event: it becomes an empty map,
        // so the event and its value are still sent. Example: unparsable text with value 5 is sent
        // as eventId, {}, 5.
        Map<String, String> maps = AppUtils.parseJsonStrToMap(map);
        if (maps == null) {
            maps = new HashMap<String, String>();
        }
        onEventValue(eventId, maps, value);
    }

    public static void onEventValue(final String eventId, final Map<String, String> map, final int value) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Through the String overload the map is never null here; the check matters only for
        // direct callers of this overload.
        if (map != null) {
            AppSessionManager.getHandler().post(new Runnable() {

                public void run() {
                    LogHelper.trackEventWithParamsAndCode(AppSessionManager.getContext(), eventId, map, value);
                }
            });
        }
    }

    /**
     * 游戏内部打印日志
     */
    public static void gameLog(String value) {
        // Logs the script's text verbatim under TAG, at verbose level.
        Log.v(TAG, value);
    }

    /**
     * 初始化成功则返回true，否则为false
     *
     * @return
     */
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Read synchronously from TrackingFacade; the value is logged both before the check and
        // with the result.
        boolean ret = TrackingFacade.getInstance().isBillingInitSuccess();
        Log.v(TAG, Tag.decode(new byte[]{}, "") + ret);
        return ret;
    }

    public static void callbackBillingInitSuccess(Object call) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        boolean ret = TrackingFacade.getInstance().isBillingInitSuccess();
        // Same query as isBillingInitSuccess, delivered through the callback.
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), ret);
    }

    /**
     * 支付入口
     *
     * @param skuItem 支付相关 SKU
     */
    public static void launchBillingFlow(String skuItem) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + skuItem);
        // Runs on the caller's thread; the flow itself is handled inside TrackingFacade.
        TrackingFacade.getInstance().launchBillingFlow(skuItem);
    }

    /**
     * 支付入口
     *
     * @param skuItem   支付相关 SKU
     * @param inAppItem
     */
    public static void launchBillingFlow(String skuItem, String inAppItem) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + skuItem + Tag.decode(new byte[]{}, "") + inAppItem);
        // Two-argument variant forwarding both identifiers, with both logged beforehand.
        TrackingFacade.getInstance().launchBillingFlow(skuItem, inAppItem);
    }

    public static void consumeBillingIapPurchase(String purchaseToken) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + purchaseToken);
        // The purchase token is written to the verbose log before being consumed.
        TrackingFacade.getInstance().consumeBillingIapPurchase(purchaseToken);
    }

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Context context = AppSessionManager.getContext();
        // Synchronous check using the application context from AppSessionManager.
        boolean ret = DeviceInfo.isNetworkConnected(context);
        return ret;
    }

    public static void callbackNetworkAvailable(Object call) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Context context = AppSessionManager.getContext();
        boolean ret = DeviceInfo.isNetworkConnected(context);
        // Same check, with the result delivered through the callback.
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), ret);
    }

    /**
     * 国家语言码
     *
     * @return
     */
    public static String countryLanguageCode() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Context context = AppSessionManager.getContext();
        // Locale.toString joins language, country and variant with underscores, for example en_US.
        String lang = context.getResources().getConfiguration().locale.toString();
        Log.v(TAG, Tag.decode(new byte[]{}, "") + lang);
        if (!TextUtils.isEmpty(lang)) {
            // One decoded substring is replaced by another before splitting. The split argument is
            // treated as a regular expression by String.split.
            lang = lang.replace(Tag.decode(new byte[]{}, ""), Tag.decode(new byte[]{}, ""));
            String[] tmp = lang.split(Tag.decode(new byte[]{}, ""));
            // Only a result with more than two parts is cut down. With parts [a, b, c] the result
            // is a, the decoded separator, then b; one or two parts leave the string as it was
            // after the replacement.
            if (tmp.length > 2) {
                lang = tmp[0] + Tag.decode(new byte[]{}, "") + tmp[1];
            }
        }
        Log.v(TAG, Tag.decode(new byte[]{}, "") + lang);
        return lang;
    }

    public static void callbackCountryLanguageCode(Object call) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Reuses countryLanguageCode, so the same normalization applies to the callback value.
        String ret = AdsJsBridge.countryLanguageCode();
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), ret);
    }

    /**
     * 国家码
     *
     * @return
     */
    public static String countryCode() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Country of the JVM default Locale, not of the resource configuration used above.
        // Locale.getCountry returns "" when no country is set.
        String countryCode = Locale.getDefault().getCountry();
        Log.v(TAG, Tag.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    public static void callbackCountryCode(Object call) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        String ret = AdsJsBridge.countryCode();
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), ret);
    }

    /**
     * IP所在国家码
     *
     * @return
     */
    public static String ipCountryCode() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Region as reported by TrackingFacade, independent of device locale settings.
        String countryCode = TrackingFacade.getInstance().getRegion();
        Log.v(TAG, Tag.decode(new byte[]{}, "") + countryCode);
        return countryCode;
    }

    public static void callbackIpCountryCode(Object call) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Reads TrackingFacade directly instead of going through ipCountryCode, so this path
        // writes only the first log line.
        String ret = TrackingFacade.getInstance().getRegion();
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), ret);
    }

    /**
     * 服务器时间 - 毫秒级别
     *
     * @return
     */
    public static float serverTimeMillis() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The server time is narrowed to float, which keeps 24 significant bits. A millisecond
        // count near 1.7e12 is therefore rounded to a multiple of 131072; serverTimeMillisLong
        // returns the full value.
        return TrackingFacade.getInstance().getServerTime();
    }

    /**
     * 服务器时间 - 毫秒级别
     *
     * @return
     */
    public static long serverTimeMillisLong() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Full-precision counterpart of serverTimeMillis.
        return TrackingFacade.getInstance().getServerTime();
    }

    public static void callbackServerTimeMillis(Object call) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        long ret = TrackingFacade.getInstance().getServerTime();
        // Long value sent through the callback, with no float narrowing.
        ExportJavaFunction.CallBackToJS(call, Tag.decode(new byte[]{}, ""), ret);
    }

    /**
     * 显示聚合平台调试界面
     */
    public static void showMediationDebugger() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        try {
            // Uses the activity held by AdsLifecycleManager. Any exception is caught and printed,
            // so the call never throws to the script.
            MediationSdkInitializer.showMediationDebugger(AdsLifecycleManager.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------- 震动 ----------------
    public static void vibrateOneShot(final int duration, final int amplitude) {
        // Vibration calls skip logging and are posted, so they run on the handler in call order.
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {

            public void run() {
                VibrationUtils.vibrateOneShot(AppSessionManager.getContext(), duration, amplitude);
            }
        });
    }

    public static void vibrateWaveform(final String rawDurations, final int repeat) {
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {

            public void run() {
                // rawDurations is passed as text; parsing it and applying repeat happen in
                // VibrationUtils.
                VibrationUtils.vibrateWaveform(AppSessionManager.getContext(), rawDurations, repeat);
            }
        });
    }

    public static void vibrateCancel() {
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {

            public void run() {
                // Posted behind any earlier vibrate call, so a cancel issued right after a start
                // runs after that start.
                VibrationUtils.cancel(AppSessionManager.getContext());
            }
        });
    }

    /**
     * PMax相关配置
     */
    public static void pMaxGetConfig(String content) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        List<Integer> ids = new ArrayList<Integer>();
        try {
            // Content that fails to parse goes to the catch, and ids stays empty.
            JSONObject json = new JSONObject(content);
            JSONArray array = json.getJSONArray(Tag.decode(new byte[]{2, 93, 86, 7, 107, 80, 5, 65}, ""));
            for (int i = 0; i < array.length(); i++) {
                // Each element is cast to Integer, so an element held as any other type throws.
                // The loop then stops and keeps the ids gathered so far: [3, 7, "x"] yields [3,
                // 7].
                ids.add((Integer) array.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even after a failure, with a partial or empty list.
        TrackingFacade.getInstance().trackEventIds(ids);
    }

    public static void pMaxCommonCreate(int id, String dataJson) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + id);
        try {
            // Parsing happens inside the try, so exceptions from it are caught below.
            Map<String, String> map = AppUtils.parseJsonStrToMap(dataJson);
            // A null or empty map logs the raw JSON as an error and sends nothing.
            if (map == null || map.isEmpty()) {
                Log.e(TAG, Tag.decode(new byte[]{}, "") + dataJson);
                return;
            }
            TrackingFacade.getInstance().trackEventWithParams(id, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PMax相关事件
     */
    public static void pMaxCreate(int id, String data, String extra) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + id);
        try {
            // data and extra go to TrackingFacade unparsed; any exception is caught and printed.
            TrackingFacade.getInstance().pMaxCreate(id, data, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 各模块事件入口
     */
    public static void stuffCreate(int id, String posStr) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + id);
        try {
            // Generic per-module event: id plus a position string, with failures swallowed.
            TrackingFacade.getInstance().trackEvent(id, posStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 内购-恢复之前购买
     */
    public static void restorePurchases() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Forwarded on the caller's thread, like the other purchase calls below.
        TrackingFacade.getInstance().restorePurchases();
    }

    /**
     * 内购-历史订单
     */
    public static void orderHistory(String uid) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The uid passed in is what selects the history request.
        TrackingFacade.getInstance().requestOrderHistory(uid);
    }

    /**
     * 内购-更新订单
     */
    public static void updateOrderState(String orderState) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // orderState is forwarded as a raw string.
        TrackingFacade.getInstance().updateOrderState(orderState);
    }

    public static void openAppInPlay(final String packageName) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {

            public void run() {
                // 未指定包名时使用自身包名
                String rName = TextUtils.isEmpty(packageName) ? AppInfoUtils.getPackageName(AppSessionManager.getContext()) :
                        packageName;
                // The activity is read when the runnable runs, and the session id from
                // TrackingFacade is passed along with the package name.
                AppUtils.startTargetApp(AdsLifecycleManager.getInstance().getActivity(), rName, TrackingFacade.getInstance().getSessionId());
            }
        });
    }

    public static void openWebPage(final String url) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + url);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {

            public void run() {
                // The URL is opened against the activity held at run time; it is written to the
                // log at call time.
                AppUtils.openUri(AdsLifecycleManager.getInstance().getActivity(), url);
            }
        });
    }

    public static boolean checkAppInstalled(String packageName) {
        // Synchronous and unlogged, so the script gets the answer directly.
        boolean ret = AppUtils.checkAppInstalled(AppSessionManager.getContext(), packageName);
        return ret;
    }

    // ---------------- Remote config getter ----------------

    public static boolean getEnableFunc(String fuction) {
        // Remote config getters run synchronously with no logging. TrackingFacade decides when a
        // supplied default applies.
        boolean result = TrackingFacade.getInstance().getEnableFunc(fuction);
        return result;
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        boolean result = TrackingFacade.getInstance().getBooleanValue(key, defaultValue);
        return result;
    }

    public static float getNumberValue(String key, float defaultValue) {
        float result = TrackingFacade.getInstance().getNumberValue(key, defaultValue);
        return result;
    }

    public static String getStringValue(String key, String defaultValue) {
        String result = TrackingFacade.getInstance().getStringValue(key, defaultValue);
        return result;
    }

    // ---------------- adFly 图标广告 ----------------

    public static void adFlyShowIconAd(final String placementId, final int width, final int height, final int alignX, final int alignY, final boolean debug) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // The adFly, okSpin, flatAds, newbyear, cashCat and mediation icon methods all
                // follow this pattern: log the placement, then post the AdMediator call with size
                // and alignment passed unchanged.
                AdMediator.getInstance().adFlyShowIconAd(placementId, width, height, alignX, alignY, debug);
            }
        });
    }

    public static void adFlyHideIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().adFlyHideIconAd(placementId);
            }
        });
    }

    // ---------------- okSpin 加载图标广告 ----------------

    public static void okSpinLoadIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().okSpinLoadIconAd(placementId);
            }
        });
    }

    // ---------------- okSpin 图标广告是否就绪 ----------------

    public static boolean okSpinIsIconReady(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        // Synchronous readiness check, with the result logged before it is returned.
        boolean ret = AdMediator.getInstance().okSpinIsIconReady(placementId);
        Log.v(TAG, Tag.decode(new byte[]{}, "") + ret);
        return ret;
    }

    // ---------------- 图标广告展示接口 ----------------

    public static void okSpinShowIconAd(final String placementId, final int width, final int height, final int alignX,
                                        final int alignY) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().okSpinShowIconAd(placementId, width, height, alignX, alignY);
            }
        });
    }

    // ---------------- 图标广告隐藏接口 ----------------

    public static void okSpinHideIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().okSpinHideIconAd(placementId);
            }
        });
    }

    // ---------------- okSpin 互动广告是否就绪 ----------------

    public static boolean okSpinIsInteractiveReady(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        // Synchronous like okSpinIsIconReady, but the result is not logged.
        return AdMediator.getInstance().okSpinIsInteractiveReady(placementId);
    }

    // ---------------- okSpin 打开互动广告 ----------------

    public static void okSpinOpenInteractive(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().okSpinOpenInteractive(placementId);
            }
        });
    }

    public static void flatAdsShowIconAd(final String placementId, final int width, final int height, final int alignX,
                                         final int alignY) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().flatAdsShowIconAd(placementId, width, height, alignX, alignY);
            }
        });
    }

    public static void flatAdsHideIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().flatAdsHideIconAd(placementId);
            }
        });
    }

    public static void sendCallbackMessage(String type, String message, Object call) {
        // Passes type, message and the callback object to MediationSdkInitializer without logging
        // or posting.
        MediationSdkInitializer.sendCallbackMessage(type, message, call);
    }

    // ---------------- newbyear 图标广告 ----------------
    public static void newbyearShowIconAd(final String placementId, final int width, final int height, final int alignX,
                                          final int alignY) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // This is the only icon call that also passes an activity, read from
                // AdsLifecycleManager when the runnable runs.
                AdMediator.getInstance().newbyearShowIconAd(AdsLifecycleManager.getInstance().getActivity(), placementId, width, height, alignX, alignY);
            }
        });
    }

    public static void newbyearHideIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().newbyearHideIconAd(placementId);
            }
        });
    }

    public static void newbyearOpenInteractive(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().newbyearOpenInteractive(placementId);
            }
        });
    }

    public static void newbyearHideInteractive(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().newbyearHideInteractive(placementId);
            }
        });
    }

    /**
     * 获取RdType
     */
    public static String getRdType() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Returned as given by AppsFlyerEvents.getRdType, and logged.
        String rType = AppsFlyerEvents.getRdType();
        Log.v(TAG, Tag.decode(new byte[]{}, "") + rType);
        return rType;
    }

    /**
     * 消耗GSpace订单
     */
    public static void consumeGSpaceOrder(final String orderId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + orderId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // Consumption goes through AdMediator's okSpin-specific method, on the handler.
                AdMediator.getInstance().okSpinConsumeGSpaceOrder(orderId);
            }
        });
    }

    public static void cashCatShowIconAd(final String placementId, final int width, final int height, final int alignX,
                                         final int alignY) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().cashCatShowIconAd(placementId, width, height, alignX, alignY);
            }
        });
    }

    public static void cashCatHideIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + placementId);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().cashCatHideIconAd(placementId);
            }
        });
    }

    // ---------------- 积分墙 ----------------

    /**
     * 打开积分墙
     *
     * @param id
     * @param orientation
     */
    public static void openOfferWall(final String id, final boolean orientation) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // orientation is passed as a boolean; AdMediator decides what true and false mean.
                AdMediator.getInstance().openOfferWall(id, orientation);
            }
        });
    }

    /**
     * 获取IDFA 或 ID
     */
    public static String getIDFA() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Returns the id already stored by DeviceInfo; nothing is queried here.
        String did = DeviceInfo.getStoredDeviceId();
        return did;
    }

    public static String getDeviceID() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // The Android settings id, read synchronously.
        String deviceID = DeviceInfo.getSettingsAndroidId();
        return deviceID;
    }

    /**
     * SelteRa 是否已成功使用
     */
    public static boolean selteRaIsSuccessUsed() {
        boolean ret = false;
        // Stays false unless AdsConfig enables SelteRa; NetOptCtrl is not touched at all when it
        // is disabled.
        if (AdsConfig.isSelteRaEnabled()) {
            ret = NetOptCtrl.getInstance().isSuccessUsed();
        }
        Log.v(TAG, Tag.decode(new byte[]{}, "") + ret);
        return ret;
    }

    /**
     * 查询货币余额
     */
    public static void queryCurrencyBalance(final String performanceAd) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // performanceAd is forwarded unchanged on the handler.
                AdMediator.getInstance().queryCurrencyBalance(performanceAd);
            }
        });
    }

    /**
     * 获取UID
     */
    public static String getUID() {
        // getUid is called twice, once for the log line and once for the return value.
        Log.d(TAG, Tag.decode(new byte[]{}, "") + UidStore.getUid());
        return UidStore.getUid();
    }

    // =========== 聚合广告相关 ===========
    public static void mediationLoadIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // Mediation icon load, posted like the other icon calls.
                AdMediator.getInstance().mediationLoadIconAd(placementId);
            }
        });
    }

    public static void mediationShowIconAd(final String placementId, final int width, final int height, final int alignX, final int alignY) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().mediationShowIconAd(placementId, width, height, alignX, alignY);
            }
        });
    }

    public static void mediationHideIconAd(final String placementId) {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                AdMediator.getInstance().mediationHideIconAd(placementId);
            }
        });
    }

    // ====== SelteRa =============

    /**
     * SelteRa 控制
     */
    public static void selteRa(final int callType) {
        Log.v(TAG, Tag.decode(new byte[]{}, "") + callType);
        Handler handler = AppSessionManager.getHandler();
        handler.post(new Runnable() {
            public void run() {
                // The enabled check is made inside the runnable, so it reflects AdsConfig at run
                // time; when disabled, callType is ignored.
                if (AdsConfig.isSelteRaEnabled()) {
                    NetOptCtrl.getInstance().selteRaCtrl(callType);
                }
            }
        });
    }

    // 获取归因信息
    public static String getAttribution() {
        Log.v(TAG, Tag.decode(new byte[]{}, ""));
        // Returned as given by AppsFlyerEvents, with no checks or caching here.
        String res = AppsFlyerEvents.getAttribution();
        return res;
    }
}

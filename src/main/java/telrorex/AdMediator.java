package telrorex;

import ads.core.AdEventListener;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAd;
import ads.mediation.RewardedAdListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.GxoTIVa_bgbox_2;
import com.appsflyer.bYojNXh_bgbox_2;
import com.appsflyer.l4VC2Dg_bgbox_2;
import com.appsflyer.ad.ETfZEny_bgbox_2;
import com.appsflyer.ad.MYqXqL7_bgbox_2;
import com.appsflyer.ad.TkRVtSG_bgbox_2;
import com.appsflyer.ad.kHzYgMh_bgbox_2;
import com.appsflyer.ad.pii282e_bgbox_2;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringDecoder;
import app.tracking.AnalyticsSdk;

public class AdMediator {
    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[] {}, "");
    }
    private static final AdMediator instance = new AdMediator();

    public static AdMediator getInstance() {
        return instance;
    }

    private boolean sdkPriorityApplied = false;
    private boolean iconAdConfigApplied = false;
    private boolean iconMediationConfigApplied = false;
    private boolean interstitialPriorityApplied = false;
    // 激励视频不可用时以插屏代替，插屏关闭后按激励视频回调
    private boolean interstitialFallback = false;
    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private AdEventListener rewardedListener = null;
    private long lastAdClosedTime = 0;

    private AdMediator() {

    }

    public void setBannerListener(AdEventListener l) {
        bannerListener = l;
    }

    public void setInterstitialListener(AdEventListener l) {
        interstitialListener = l;
    }

    public void setRewardedListener(AdEventListener l) {
        rewardedListener = l;
    }

    private void trackEvent(String eventName, String adType, String adNetwork, String pid) {
        try {
            JSONObject event = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[] {}, ""), eventName);
            if (!TextUtils.isEmpty(adType)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), adType);
            }
            if (!TextUtils.isEmpty(adNetwork)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), adNetwork);
            }
            if (!TextUtils.isEmpty(pid)) {
                params.put(StringDecoder.decode(new byte[] {}, ""), pid);
            }
            event.put(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
            event.put(StringDecoder.decode(new byte[] {}, ""), params);
            AnalyticsSdk.logJsonEvent(StringDecoder.decode(new byte[] {}, ""), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 应用 SDK 优先级配置，只设置一次
     */
    public void applySdkPriorityConfig(String sdkConfig) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        l4VC2Dg_bgbox_2.v(TAG, StringDecoder.decode(new byte[] {}, "") + sdkConfig);
        if (TextUtils.isEmpty(sdkConfig)) {
            return;
        }
        if (sdkPriorityApplied) {
            return ;
        }

        try {
            JSONObject config = new JSONObject(sdkConfig);
            if (!bYojNXh_bgbox_2.TkRVtSG_bgbox()) {
                return;
            }
            if (!config.has(StringDecoder.decode(new byte[] {}, "")) ||
                    !config.has(StringDecoder.decode(new byte[] {}, ""))) {
                return ;
            }
            JSONArray adsSdkPriority = config.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            JSONArray adsMediationPriority = config.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            if (adsSdkPriority != null && adsSdkPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                TelroRexManager.getInstance().setSdkPriority(adsSdkPriority);
                sdkPriorityApplied = true;
            }
            if (adsMediationPriority != null && adsMediationPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setSdkPriority(adsMediationPriority);
            }
            return ;
        } catch (Exception e) {
        }
    }

    public void applyInterstitialPriorityConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        l4VC2Dg_bgbox_2.v(TAG, StringDecoder.decode(new byte[] {}, "") + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (interstitialPriorityApplied) {
            return ;
        }

        try {
            JSONObject sdkConfig = new JSONObject(config);
            if (!bYojNXh_bgbox_2.TkRVtSG_bgbox()) {
                return;
            }
            if (!sdkConfig.has(StringDecoder.decode(new byte[] {}, "")) ||
                    !sdkConfig.has(StringDecoder.decode(new byte[] {}, ""))) {
                return ;
            }
            JSONArray adsSdkPriority = sdkConfig.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            JSONArray adsMediationPriority = sdkConfig.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            if (adsSdkPriority != null && adsSdkPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                TelroRexManager.getInstance().setAdsInterstitialPriority(adsSdkPriority);
                interstitialPriorityApplied = true;
            }
            if (adsMediationPriority != null && adsMediationPriority.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setAdsInterstitialPriority(adsMediationPriority);
            }
            return ;
        } catch (Exception e) {
        }
    }

    public void applyIconAdConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        l4VC2Dg_bgbox_2.v(TAG, StringDecoder.decode(new byte[] {}, "") + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (iconAdConfigApplied) {
            return ;
        }

        try {
            JSONObject sdkConfig = new JSONObject(config);
            if (!bYojNXh_bgbox_2.TkRVtSG_bgbox()) {
                return;
            }
            if (!sdkConfig.has(StringDecoder.decode(new byte[] {}, ""))) {
                return ;
            }
            JSONArray iconAdConfig = sdkConfig.optJSONArray(StringDecoder.decode(new byte[] {}, ""));
            if (iconAdConfig != null && iconAdConfig.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setIconAdConfig(iconAdConfig);
                iconAdConfigApplied = true;
            }
        } catch (Exception e) {
        }
    }

    public void applyIconMediationConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
        l4VC2Dg_bgbox_2.v(TAG, StringDecoder.decode(new byte[] {}, "") + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (iconMediationConfigApplied) {
            return ;
        }

        try {
            if (!bYojNXh_bgbox_2.TkRVtSG_bgbox()) {
                return;
            }
            JSONArray iconMediationConfig = new JSONArray(config);
            if (iconMediationConfig.length() > 0) {
                Log.v(TAG, StringDecoder.decode(new byte[] {}, ""));
                MediationMiscSdk.setAdsIconMediationConfig(iconMediationConfig);
                iconMediationConfigApplied = true;
            }
        } catch (Exception e) {
            Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + e.getMessage());
        }
    }

    public void initAds(Activity activity, ViewGroup iconlayout) {
        GxoTIVa_bgbox_2.MYqXqL7_bgbox(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBannerAds(activity, iconlayout);
    }


    public boolean hasRewardedVideo(String tag) {
        return TelroRexManager.getInstance().hasRewardedVideo(tag) || hasInterstitialAd(tag);
    }

    public void logRewardedRequest(String tag) {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
    }

    public void logInterstitialRequest(String tag) {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
    }

    public void showRewardedOrInterstitial(String tag) {
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(MYqXqL7_bgbox_2.UFFcJLx_bgbox(), tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(MYqXqL7_bgbox_2.UFFcJLx_bgbox(), tag);
        }
    }

    public void showRewardedVideo(String tag) {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(MYqXqL7_bgbox_2.UFFcJLx_bgbox(), tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(MYqXqL7_bgbox_2.UFFcJLx_bgbox(), tag);
        }
    }

    public boolean hasInterstitialAd(String pid) {
        return TelroRexManager.getInstance().hasInterstitialAd(pid);
    }

    public void showInterstitialAd(String pid) {
        interstitialFallback = false;
        TelroRexManager.getInstance().showInterstitialAd(MYqXqL7_bgbox_2.UFFcJLx_bgbox(), pid);
    }

    public void showBannerAd(int align) {
        pii282e_bgbox_2.xvwFWMC_bgbox().kHzYgMh_bgbox(MYqXqL7_bgbox_2.UFFcJLx_bgbox(), align);
    }

    public void removeBannerAd() {
        pii282e_bgbox_2.xvwFWMC_bgbox().kQD0eCn_bgbox();
    }

    public long getLastAdClosedTime() {
        return lastAdClosedTime;
    }

    private void updateLastAdClosedTime() {
        lastAdClosedTime = new Date().getTime();
    }

    private void initRewardedAds(Activity activity) {
        TkRVtSG_bgbox_2.Ypf10VZ_bgbox().cQGSYJI_bgbox(activity);

        TelroRexManager.getInstance().setOutVideoAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedAd ad) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                if (rewardedListener != null) {
                    rewardedListener.onAdShown(ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedAd ad) {
                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdClick(RewardedAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedAd ad) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed(ad.getPlacementId());
                }
                ETfZEny_bgbox_2.yZfMTCl_bgbox().N2gYyp2_bgbox();
            }
        });
    }

    private void initInterstitialAds(Activity activity) {
        ETfZEny_bgbox_2.yZfMTCl_bgbox().pii282e_bgbox(activity);

        TelroRexManager.getInstance().setOutInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdShowed(InterstitialAd ad) {
                if (interstitialFallback) {
                    trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdShown(ad.getPlacementId());
                }
                updateLastAdClosedTime();
            }

            @Override
            public void onInterstitialAdClick(InterstitialAd ad) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClicked(ad.getPlacementId());
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd ad) {
                if (interstitialFallback) {
                    trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacementId());
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(ad.getPlacementId());
                        rewardedListener.onAdClosed(ad.getPlacementId());
                    }
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed(ad.getPlacementId());
                }
                updateLastAdClosedTime();
            }
        });
    }

    private void initBannerAds(Activity activity, ViewGroup iconlayout) {
        pii282e_bgbox_2.xvwFWMC_bgbox()
                .kHzYgMh_bgbox(new kHzYgMh_bgbox_2() {
                    @Override
                    public void onAdLoaded(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdLoaded(pid);
                        }
                    }

                    @Override
                    public void ETfZEny_bgbox(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdFailed(pid);
                        }
                    }

                    @Override
                    public void cQGSYJI_bgbox(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdShown(pid);
                        }
                    }

                    @Override
                    public void onAdClicked(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdClicked(pid);
                        }
                    }

                    @Override
                    public void onAdRewarded(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdRewarded(pid);
                        }
                    }

                    @Override
                    public void onAdClosed(String pid) {
                        if (bannerListener != null) {
                            bannerListener.onAdClosed(pid);
                        }
                    }
                }).kHzYgMh_bgbox(activity, iconlayout);
    }

    public void showBannerAdAt(Activity activity, int align) {
        pii282e_bgbox_2.xvwFWMC_bgbox().kHzYgMh_bgbox(activity, align);
    }

    public void showInterstitialAd(Activity activity, String pid) {
        interstitialFallback = false;
        TelroRexManager.getInstance().showInterstitialAd(activity, pid);
    }

    public void showRewardedVideo(Activity activity, String tag) {
        trackEvent(StringDecoder.decode(new byte[]{}, ""), null, null, tag);
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(activity, tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(activity, tag);
        }
    }

    public void showRewardedOrInterstitial(Activity activity, String tag) {
        if (TelroRexManager.getInstance().hasRewardedVideo(tag)) {
            TelroRexManager.getInstance().showRewardedVideo(activity, tag);
        } else {
            interstitialFallback = true;
            TelroRexManager.getInstance().showInterstitialAd(activity, tag);
        }
    }
}

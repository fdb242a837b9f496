package app.ads.setup;

import app.ads.AdListener;
import ads.AdsBridge;
import ads.core.AdEventListener;
import adspace.AdSpaceListener;
import adstate.AdStateListener;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.appsflyer.AdsConfig;
import com.appsflyer.MediationSdkInitializer;
import com.appsflyer.ad.AdEventCallback;
import ads.icon.IconAdManager;
import telrorex.AdMediator;
import com.appsflyer.netopt.netopt.listener.NetOptListener;

import app.seltera.SelteRaManager;
import strings.StringDecoder;

/**
 * Registers the ad SDK callbacks and forwards their events to the bridge.
 */
public class AdsBootstrap {
    private static final AdsBootstrap instance = new AdsBootstrap();

    public static final AdsBootstrap getInstance() {
        return instance;
    }

    private AdsBootstrap() {

    }

    public void init(Application application) {
        if (AdsConfig.isSelteRaEnabled()) {
            SelteRaManager.getInstance().setSelteRaListener(new NetOptListener() {
                @Override
                public void onEnable(boolean enable) {
                    String enableStatus = enable ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
                    AdsBridge.getInstance().onSelteRaStatus(enableStatus);
                }
            });
        }

    }

    public void showBanner(Activity activity, ViewGroup container) {
        AdMediator.getInstance().initAds(activity, container);

        MediationSdkInitializer.setMessageListener(new AdEventCallback() {
            @Override
            public void onAdEvent(String adQ) {
                AdsBridge.getInstance().onAdRevenue(adQ);

                analytics.RevenueTracker.getInstance().trackRevenue(adQ);

                app.revenue.RevenueTracker.getInstance().trackRevenue(adQ);
            }
        });
        try {
            // Rewarded video events
            AdMediator.getInstance().setRewardedListener(new AdEventListener() {
                @Override
                public void onAdShown(String adQ) {

                    telrorex.MilestoneTracker.getInstance().trackSession();
                    AdsBridge.getInstance().onRewardedVideoAdShown(adQ);

                }

                @Override
                public void onAdClicked(String adQ) {
                    AdsBridge.getInstance().onRewardedVideoAdClicked(adQ);
                }

                @Override
                public void onAdLoaded(String adQ) {
                }

                @Override
                public void onAdRewarded(String adQ) {
                    AdsBridge.getInstance().onRewardedVideoAdRewarded(adQ);
                }
                @Override
                public void onAdFailed(String adQ) {
                }

                @Override  public void onAdClosed(String adQ) {
                    AdsBridge.getInstance().onRewardedVideoAdClosed(adQ);
                }

            });
            // Interstitial events
            AdMediator.getInstance().setInterstitialListener(new AdEventListener() {
                @Override
                public void onAdShown(String adQ) {
                    AdsBridge.getInstance().onInterstitialAdShown(adQ);
                }

                @Override
                public void onAdClicked(String adQ) {
                    AdsBridge.getInstance().onInterstitialAdClicked(adQ);
                }

                @Override
                public void onAdLoaded(String adQ) {
                }

                @Override
                public void onAdRewarded(String adQ) {

                }
                @Override
                public void onAdFailed(String adQ) {
                }

                @Override
                public void onAdClosed(String adQ) {
                    AdsBridge.getInstance().onInterstitialAdClosed(adQ);
                }

            });
            AdMediator.getInstance().setBannerListener(new AdEventListener() {
                @Override
                public void onAdShown(String adQ) {
                    AdsBridge.getInstance().onBannerAdShown(adQ);
                }

                @Override
                public void onAdClicked(String adQ) {
                    AdsBridge.getInstance().onBannerAdClicked(adQ);
                }

                @Override
                public void onAdLoaded(String adQ) {
                }

                @Override
                public void onAdRewarded(String adQ) {

                }
                @Override
                public void onAdFailed(String adQ) {
                }

                @Override
                public void onAdClosed(String adQ) {
                    AdsBridge.getInstance().onBannerAdClosed(adQ);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every icon ad event is forwarded the same way
        IconAdManager.getInstance().setListener(new AdListener() {



            @Override
            public void onAdShown(String adQ) {
                AdsBridge.getInstance().onIconAdEvent(adQ);
            }

            @Override
            public void onAdClosed(String adQ) {
                AdsBridge.getInstance().onIconAdEvent(adQ);
            }

            @Override
            public void onAdFailed(String adQ) {
                AdsBridge.getInstance().onIconAdEvent(adQ);
            }

            @Override
            public void onAdClicked(String adQ) {
                AdsBridge.getInstance().onIconAdEvent(adQ);
            }

            @Override
            public void onAdLoaded(String adQ) {
                AdsBridge.getInstance().onIconAdEvent(adQ);
            }



        });

        AdMediator.getInstance().setGSpaceListener(new AdSpaceListener() {
            @Override
            public void onAdSpaceEvent(String adQ) {
                AdsBridge.getInstance().onAdSpaceEvent(adQ);
            }
        });

        AdMediator.getInstance().setAdStateListener(new AdStateListener() {
            @Override
            public void onAdOpened(String adQ) {
                AdsBridge.getInstance().onAdStateOpened(adQ);
            }

            @Override
            public void onAdCompleted(String adQ) {
                AdsBridge.getInstance().onAdStateCompleted(adQ);
            }


        });



    }

}

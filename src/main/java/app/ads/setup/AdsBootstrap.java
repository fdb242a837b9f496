/*
 * Connects the ad SDK callbacks to the AdsBridge singleton so that every handled event reaches the
 * bridge as its string payload. init registers a network-optimisation listener only when AdsConfig
 * enables it. showBanner first calls initAds on the mediator with the activity and container. It
 * then installs listeners for revenue messages and for rewarded, interstitial, banner, icon,
 * ad-space and ad-state events. Only the rewarded, interstitial and banner registrations sit
 * inside a try block, so a failure there still lets the later listeners be registered.
 */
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
    /**
     * Eagerly created at class load; together with the private constructor this keeps a single
     * shared instance.
     */
    private static final AdsBootstrap instance = new AdsBootstrap();

    public static final AdsBootstrap getInstance() {
        return instance;
    }

    private AdsBootstrap() {

    }

    /**
     * When the config flag is false, no listener is set here and this class sends no status to the
     * bridge.
     */
    public void init(Application application) {
        if (AdsConfig.isSelteRaEnabled()) {
            SelteRaManager.getInstance().setSelteRaListener(new NetOptListener() {
                @Override
                public void onEnable(boolean enable) {
                    // The boolean is turned into one of two decoded strings because the bridge
                    // method takes a string rather than a flag.
                    String enableStatus = enable ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
                    AdsBridge.getInstance().onSelteRaStatus(enableStatus);
                }
            });
        }

    }

    /**
     * Each call runs initAds again and passes newly created listener objects to every setter.
     */
    public void showBanner(Activity activity, ViewGroup container) {
        AdMediator.getInstance().initAds(activity, container);

        // The message listener is set through a static method on the initializer rather than on
        // the mediator instance.
        MediationSdkInitializer.setMessageListener(new AdEventCallback() {
            @Override
            public void onAdEvent(String data) {
                AdsBridge.getInstance().onAdRevenue(data);

                // Two trackers share the simple name RevenueTracker, so fully qualified names pick
                // each one; both receive the same payload the bridge got.
                analytics.RevenueTracker.getInstance().trackRevenue(data);

                app.revenue.RevenueTracker.getInstance().trackRevenue(data);
            }
        });
        // An exception from any of the three setters below is printed and skips the setters after
        // it in this block, while execution continues with the icon listener.
        try {
            // Rewarded video events
            AdMediator.getInstance().setRewardedListener(new AdEventListener() {
                @Override
                public void onAdShown(String data) {

                    // The session milestone is recorded before the bridge learns that the rewarded
                    // video was shown.
                    telrorex.MilestoneTracker.getInstance().trackSession();
                    AdsBridge.getInstance().onRewardedVideoAdShown(data);

                }

                @Override
                public void onAdClicked(String data) {
                    AdsBridge.getInstance().onRewardedVideoAdClicked(data);
                }

                // Loaded and failed events for rewarded video are received but not forwarded.
                @Override
                public void onAdLoaded(String data) {
                }

                @Override
                public void onAdRewarded(String data) {
                    AdsBridge.getInstance().onRewardedVideoAdRewarded(data);
                }
                @Override
                public void onAdFailed(String data) {
                }

                @Override  public void onAdClosed(String data) {
                    AdsBridge.getInstance().onRewardedVideoAdClosed(data);
                }

            });
            // Interstitial events
            AdMediator.getInstance().setInterstitialListener(new AdEventListener() {
                @Override
                public void onAdShown(String data) {
                    AdsBridge.getInstance().onInterstitialAdShown(data);
                }

                @Override
                public void onAdClicked(String data) {
                    AdsBridge.getInstance().onInterstitialAdClicked(data);
                }

                @Override
                public void onAdLoaded(String data) {
                }

                // Interstitials have no reward, so this callback, along with loaded and failed,
                // does nothing.
                @Override
                public void onAdRewarded(String data) {

                }
                @Override
                public void onAdFailed(String data) {
                }

                @Override
                public void onAdClosed(String data) {
                    AdsBridge.getInstance().onInterstitialAdClosed(data);
                }

            });
            AdMediator.getInstance().setBannerListener(new AdEventListener() {
                @Override
                public void onAdShown(String data) {
                    AdsBridge.getInstance().onBannerAdShown(data);
                }

                @Override
                public void onAdClicked(String data) {
                    AdsBridge.getInstance().onBannerAdClicked(data);
                }

                @Override
                public void onAdLoaded(String data) {
                }

                // As with interstitials, banner loaded, rewarded and failed callbacks are left
                // empty.
                @Override
                public void onAdRewarded(String data) {

                }
                @Override
                public void onAdFailed(String data) {
                }

                @Override
                public void onAdClosed(String data) {
                    AdsBridge.getInstance().onBannerAdClosed(data);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every icon ad event is forwarded the same way
        IconAdManager.getInstance().setListener(new AdListener() {



            // Because all five callbacks call the same bridge method, the bridge cannot tell which
            // callback fired except from the data string.
            @Override
            public void onAdShown(String data) {
                AdsBridge.getInstance().onIconAdEvent(data);
            }

            @Override
            public void onAdClosed(String data) {
                AdsBridge.getInstance().onIconAdEvent(data);
            }

            @Override
            public void onAdFailed(String data) {
                AdsBridge.getInstance().onIconAdEvent(data);
            }

            @Override
            public void onAdClicked(String data) {
                AdsBridge.getInstance().onIconAdEvent(data);
            }

            @Override
            public void onAdLoaded(String data) {
                AdsBridge.getInstance().onIconAdEvent(data);
            }



        });

        // Ad-space events go to their own bridge method, separate from the per-format callbacks.
        AdMediator.getInstance().setGSpaceListener(new AdSpaceListener() {
            @Override
            public void onAdSpaceEvent(String data) {
                AdsBridge.getInstance().onAdSpaceEvent(data);
            }
        });

        // Only opened and completed states are overridden, and each maps one-to-one onto its own
        // bridge method.
        AdMediator.getInstance().setAdStateListener(new AdStateListener() {
            @Override
            public void onAdOpened(String data) {
                AdsBridge.getInstance().onAdStateOpened(data);
            }

            @Override
            public void onAdCompleted(String data) {
                AdsBridge.getInstance().onAdStateCompleted(data);
            }


        });



    }

}

/*
 * Contract between the ad code and a receiver of ad events, covering placement notifications,
 * batch reports and per-placement blocking queries. AdsLifecycleManager.init hands an
 * implementation to AdsBridge, and AbstractAdEventListener implements every method by forwarding
 * to a single reportEvent.
 */
package ads;

import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.OrderRecord;
import com.appsflyer.PayloadItem;

import java.util.List;

public interface AdEventListener {

	void onRewardedVideoAdClosed(String adName);
	void reportRewardStart(String placement);
	void reportRewardGranted(String placement);
	boolean reportConsent(boolean consent);

	void reportVideoStart(String placement);
	void reportVideoError(String placement);

	boolean isInterstitialShown(String placement);
	void reportInterstitialLoad(String placement);
	/**
	 * The batch methods return a boolean, which AbstractAdEventListener takes from its reportEvent
	 * result.
	 */
	boolean reportSdkEvents(List<OrderRecord> events);

	boolean reportAdImpressions(List<PayloadItem> impressions);

	boolean reportAdSessions(List<PayloadItem> sessions);

	boolean reportAdErrors(List<ExpiringOrderRecord> adErrors);

	void onInterstitialAdClicked(String placement);
	void reportInterstitialClose(String placement);
	void reportBannerLoad(String adUnit);

	/**
	 * Blocking queries take a placement, ad unit or key string and answer whether that ad may be
	 * shown, as decided by the implementation.
	 */
	boolean isPlacementBlocked(String adUnit);

	void reportBannerClick(String adUnit);

	void reportNativeLoad(String adUnit);

	boolean isAdUnitBlocked(String adName);

	boolean isVideoBlocked(String adName);

	boolean isInterstitialBlocked(String adName);

	void reportSessionStart();

	boolean isAppOpenBlocked(String key);

	boolean isCrossPromoBlocked(String key);

	boolean isOfferwallBlocked(String key);

	boolean isBannerBlocked(String key);

	boolean isNativeBlocked(String key);

	boolean isOfferBlocked(String adName);

	boolean isRewardBlocked(String adName);
}

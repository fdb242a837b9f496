/*
 * Routes every AdEventListener callback into one call to the abstract reportEvent, so a subclass
 * implements a single method to receive all ad traffic. Each call pairs an event name returned by
 * StringDecoder.decode with a string payload. Placement callbacks pass the placement, and list
 * callbacks pass the list as JSON from the shared Gson in JsonUtil. Boolean callbacks, including
 * every is...Blocked query, return reportEvent's answer, so the subclass decides both what is
 * reported and what each query returns; void callbacks drop that answer.
 */
package ads;

import codec.StringDecoder;
import com.appsflyer.ExpiringOrderRecord;
import com.appsflyer.OrderRecord;
import com.appsflyer.PayloadItem;
import com.appsflyer.JsonUtil;

import java.util.List;

public abstract class AbstractAdEventListener implements AdEventListener {

	@Override
	public void reportSessionStart() {
		// No argument exists here, so both the event name and the payload come from the decoder.
		reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
	}

	// Forwards one event name with its payload
	protected abstract boolean reportEvent(String eventType, String eventData);

	@Override
	public void reportInterstitialLoad(String placement) {
		// Appending an empty string turns a null placement into the text "null" instead of passing
		// null on.
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement + "");
	}

	@Override
	public boolean reportConsent(boolean consent) {
		// String concatenation sends the consent flag as the text "true" or "false".
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), consent + "");
	}

	@Override
	public boolean isInterstitialShown(String placement) {
		// The answer comes from the subclass's reportEvent; nothing here records which
		// interstitials were shown.
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void reportRewardStart(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void reportVideoError(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void reportRewardGranted(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void onRewardedVideoAdClosed(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void reportBannerClick(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void onInterstitialAdClicked(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void reportInterstitialClose(String placement) {
		reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public void reportBannerLoad(String placement) {
		// The placement argument is not forwarded; the payload is always the empty string.
		reportEvent(StringDecoder.decode(new byte[]{}, ""), "");
	}

	@Override
	public void reportNativeLoad(String placement) {
		// As with banner loads, the placement is dropped and an empty payload is sent.
		reportEvent(StringDecoder.decode(new byte[]{}, ""), "");
	}

	@Override
	public void reportVideoStart(String placement) {
		// The placement is dropped here too, so video starts carry no payload.
		reportEvent(StringDecoder.decode(new byte[]{}, ""), "");
	}

	@Override
	public boolean reportAdSessions(List<PayloadItem> sessions) {
		// Gson writes the list as a JSON array; a null list is written as the text "null".
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(sessions));
	}

	@Override
	public boolean reportSdkEvents(List<OrderRecord> events) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(events));
	}

	@Override
	public boolean reportAdImpressions(List<PayloadItem> impressions) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(impressions));
	}

	@Override
	public boolean reportAdErrors(List<ExpiringOrderRecord> adErrors) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), JsonUtil.getGson().toJson(adErrors));
	}

	@Override
	public boolean isPlacementBlocked(String placement) {
		// Each blocking query from here down returns reportEvent's result for its own event name
		// and placement, with no caching, so every call reaches the subclass again.
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isAdUnitBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isVideoBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isInterstitialBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isAppOpenBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isCrossPromoBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isOfferwallBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isBannerBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isNativeBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isOfferBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}

	@Override
	public boolean isRewardBlocked(String placement) {
		return reportEvent(StringDecoder.decode(new byte[]{}, ""), placement);
	}
}

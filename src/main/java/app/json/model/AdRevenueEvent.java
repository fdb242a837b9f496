/*
 * An immutable record of one ad impression's revenue. It writes its twelve values into a flat JSON
 * object under fixed key names.
 */
package app.json.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告展示收益事件
 */
public class AdRevenueEvent implements JsonSerializable {
    private final String sdk;
    private final String adUnitId;
    private final String adUnitName;
    private final String format;
    private final String network;
    /**
     * Stored as given; no rounding or currency conversion happens here.
     */
    private final double revenue;
    private final String placement;
    private final String label;
    private final String segment;
    private final String detail;
    private final String extra;
    private final String extraDetail;

    /**
     * The ten-argument form leaves extra and extraDetail null, so they do not appear in the JSON.
     */
    public AdRevenueEvent(String sdk, String adUnitId, String adUnitName, String format, String network, double revenue,
                        String placement, String label, String segment, String detail) {
        this(sdk, adUnitId, adUnitName, format, network, revenue, placement, label, segment, detail, null, null);
    }

    public AdRevenueEvent(String sdk, String adUnitId, String adUnitName, String format, String network, double revenue,
                        String placement, String label, String segment, String detail, String extra, String extraDetail) {
        this.sdk = sdk;
        this.adUnitId = adUnitId;
        this.adUnitName = adUnitName;
        this.format = format;
        this.network = network;
        this.revenue = revenue;
        this.placement = placement;
        this.label = label;
        this.segment = segment;
        this.detail = detail;
        this.extra = extra;
        this.extraDetail = extraDetail;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sdk", sdk);
        json.put("adUnitId", adUnitId);
        json.put("adUnitName", adUnitName);
        json.put("format", format);
        json.put("network", network);
        // put(double) throws JSONException for NaN or infinite revenue. A value such as 0.0012 is
        // written as the number 0.0012.
        json.put("revenue", revenue);
        json.put("placement", placement);
        json.put("label", label);
        json.put("segment", segment);
        json.put("detail", detail);
        json.put("extra", extra);
        json.put("extraDetail", extraDetail);
        return json;
    }
}

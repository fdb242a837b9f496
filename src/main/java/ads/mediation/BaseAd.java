package ads.mediation;

import ads.intent.AppUtils;
import android.content.Context;
import android.util.Log;

public abstract class BaseAd {
    private final String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "");
    private Context context;

    // how many times a day can show ad
    private int dayLimit = -1;

    // how many times a loop can show ad
    private int loopLimit = -1;

    // how many times this ad has shown in the current loop
    private int loopCount = 0;

    // how many times this ad has shown today, kept in storage
    private int dayCount = 0;

    protected String sdk = "";

    private String network = "";

    private String placementId = "";

    private String adType = "";

    private boolean resetLoopAfterShow = false;

    public BaseAd(Context context, String sdk) {
        this.context = context;
        this.sdk = sdk;
        // the day count is restored from storage, the loop count is not
        this.dayCount = AppUtils.getByKey(context, getStorageKey(), 0);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSdk() {
        return sdk;
    }

    public void setNetwork(String mediationPlatform) {
        this.network = mediationPlatform;
    }

    public String getNetwork() {
        return network;
    }

    protected void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * save day count to disk
     */
    private void saveCounts() {
        AppUtils.putAndCommitKey(context, getStorageKey(), dayCount);
    }

    abstract String getStorageKey();

    /**
     * only check whether loop limited or day limited
     *
     * @return true or false
     */
    public boolean isLimited() {
        boolean loopLimited = (loopLimit > 0 && loopCount >= loopLimit);
        boolean dayLimited = (dayLimit > 0 && dayCount >= dayLimit);

        boolean limited = loopLimited || dayLimited;

        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "")
                + adType + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "")
                + sdk + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "") + limited
                + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "") + loopCount + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "") + loopLimit
                + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "") + dayCount + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "") + dayLimit);

        return limited;
    }

    /**
     * only check whether show times reached limit minus 1
     *
     * @return true or false
     */
    public boolean isInLimitedLastTimes() {
        boolean loopLimited = (loopLimit > 0 && loopCount >= loopLimit - 1);
        boolean dayLimited = (dayLimit > 0 && dayCount >= dayLimit - 1);

        boolean limited = loopLimited || dayLimited;

        Log.v(TAG, sdk + ObfuscatedStrings.StringDecoder.decode(new byte[] {}, "") + limited);

        return limited;
    }

    public void onNewDay() {
        loopCount = 0;
        dayCount = 0;
        saveCounts();
    }

    /**
     * reset loop count, no day count
     */
    public void resetLoopCount() {
        loopCount = 0;
    }

    /**
     * set day limit
     */
    public void setDayLimit(int dayLimit) {
        this.dayLimit = dayLimit;
    }

    /**
     * set loop limit
     */
    public void setLoopCount(int loopCount) {
        this.loopLimit = loopCount;
    }

    /**
     * set whether need reset loop count after show ad success
     */
    public void setNeedResetLoopCountAfterShow(boolean needReset) {
        this.resetLoopAfterShow = needReset;
    }

    /**
     * add show times, should be called by ad implementations after showing
     */
    protected void addShowCount() {
        loopCount++;
        dayCount++;

        // call after loop count ++;
        if (resetLoopAfterShow) {
            resetLoopCount();
            resetLoopAfterShow = false;
        }

        saveCounts();
    }

}

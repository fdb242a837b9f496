/*
 * Decides whether the ad under adKey may be shown, using a minimum gap since the last show and a
 * daily maximum. The daily count is read from persisted storage under keyPrefix + adKey in the
 * constructor and written back by addShowCount and onNewDay. The last show time lives only in
 * memory, so a new instance passes the interval check until addShowCount runs. Both limits start
 * at -1, which disables them until a setter gives a positive value.
 */
package ads.icon;

import ads.intent.AppUtils;
import android.content.Context;
import android.util.Log;

public class FrequencyCap {
    private final String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    private static String keyPrefix = "";

    static {
        keyPrefix = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    }

    private int dailyMax = -1;
    private long intervalSeconds = -1;
    private int dailyCount = 0;
    private long lastShownTime = 0;
    private String adKey = "";
    private Context context;
    public FrequencyCap(Context context, String adKey) {
        this.context = context;
        this.adKey = adKey;
        dailyCount = AppUtils.getByKey(context, buildKey(), 0);
    }


    private String buildKey() {
        return keyPrefix + adKey;
    }

    private void saveCount() {
        AppUtils.putAndCommitKey(context, buildKey(), dailyCount);
    }

    // Limited while the minimum interval has not passed or the daily maximum is reached.
    private boolean isLimited() {
        long now = System.currentTimeMillis();
        // With a 30 s interval, a show 20,000 ms ago gives 20000 <= 30000, so limited; exactly
        // 30,000 ms ago is still limited. With lastShownTime 0 the gap is the whole epoch time, so
        // not limited.
        boolean byInterval = intervalSeconds > 0 && ((now - lastShownTime) <= intervalSeconds * 1000);
        // With dailyMax 3 the third recorded show makes the count 3 and blocks further shows.
        boolean byCount = dailyMax > 0 && dailyCount >= dailyMax;
        boolean limited = byInterval || byCount;
        Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + adKey
                + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + limited
                + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + (now - lastShownTime)
                + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + intervalSeconds
                + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + dailyCount
                + ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "") + dailyMax);
        return limited;
    }


    /**
     * Resets and persists only the count; the interval check still uses the last show time.
     */
    public void onNewDay() {
        dailyCount = 0;
        saveCount();
    }

    public void setConfigDailyMax(int dailyMax) {
        this.dailyMax = dailyMax;
    }

    public void setConfigTimeInterval(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void addShowCount() {
        dailyCount++;
        lastShownTime = System.currentTimeMillis();
        saveCount();
    }

    public boolean canShowAd() {
        return !isLimited();
    }


}

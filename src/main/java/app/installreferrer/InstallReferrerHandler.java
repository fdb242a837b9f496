/*
 * Fetches the install referrer from the Play install referrer service once, retrying on
 * disconnect, and hands a non-empty referrer to handleReferrer. That method extracts selected
 * query parameters into a tracked event, sends the raw referrer to the analytics SDK, stores it in
 * app preferences and notifies the listener. The static retryCount and referrerFound flags are
 * shared by every init call and decide whether a disconnect retries at once, retries after three
 * minutes, or stops. A stored referrer can later be read back or resent with
 * reapplyStoredReferrer.
 */
package app.installreferrer;

import net.rentarex.LogHelper;
import ads.intent.AppUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppSessionManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import strings.ObfuscatedStrings;
import app.tracking.AnalyticsSdk;

public class InstallReferrerHandler {

    /**
     * The holder class is initialised only on the first getInstance call, so the single instance
     * is created lazily.
     */
    private static class SingletonHolder {
        private static final InstallReferrerHandler INSTANCE = new InstallReferrerHandler();
    }

    public static InstallReferrerHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private InstallReferrerClient referrerClient;
    private ReferrerListener listener;

    private InstallReferrerHandler() {
        // Private constructor to enforce singleton pattern
    }

    /**
     * Static and never reset in the shown code, so these persist across every init call, including
     * retries.
     */
    private static boolean referrerFound = false;
    private static int retryCount = 0;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that first loads
     * this class.
     */
    private static final android.os.Handler handler = new android.os.Handler();

    private Runnable runnable = null;
    public static String TAG = ObfuscatedStrings.deobf(new byte[]{}, "");

    public void init(final Context context) {

        if (context.isRestricted()) {
            return;
        }

        // Each call builds a new client and replaces the field, so the callbacks below always end
        // the most recent connection.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(ObfuscatedStrings.deobf(new byte[]{}, ""), ObfuscatedStrings.deobf(new byte[]{}, ""));

                        //The service is connected
                        ReferrerDetails response;
                        try {
                            response = referrerClient.getInstallReferrer();
                            long installTime = response.getInstallBeginTimestampSeconds();
                            long clickTime = response.getReferrerClickTimestampSeconds();

                            // The referrer is read only when at least one timestamp is positive.
                            if (installTime > 0 || clickTime > 0) {
                                final String referrer = response.getInstallReferrer();
                                Log.v(ObfuscatedStrings.deobf(new byte[]{}, ""), ObfuscatedStrings.deobf(new byte[]{}, "")+referrer);
                                // An empty referrer leaves referrerFound false, so a later
                                // disconnect keeps using immediate retries.
                                if (!TextUtils.isEmpty(referrer)) {
                                    handleReferrer(context.getApplicationContext(),referrer);
                                    referrerFound = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(ObfuscatedStrings.deobf(new byte[]{}, ""), ObfuscatedStrings.deobf(new byte[]{}, ""));
                        //API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(ObfuscatedStrings.deobf(new byte[]{}, ""), ObfuscatedStrings.deobf(new byte[]{}, ""));
                        //Connection couldn't be established
                        break;
                    default:
                        break;
                }

                //End connection whether it was successful or not
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(ObfuscatedStrings.deobf(new byte[]{}, ""), ObfuscatedStrings.deobf(new byte[]{}, ""));
                //End connection before retry since it failed
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }


                //retry immediately up to 100 times while no referrer was found,
                //then retry every 3 mins until 120 attempts in total
                if (!referrerFound && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                } else {
                    retryCount++;
                    // Counts 101 through 119 each schedule another delayed attempt; reaching 120
                    // cancels any pending one and stops.
                    if (retryCount >= 120) { //finally give up
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }

                    // One Runnable is reused so removeCallbacks above can cancel whatever was
                    // posted earlier.
                    if (runnable == null) {
                        runnable = new Runnable() {
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    // 3 * 60000 ms is 180000 ms, three minutes.
                    handler.postDelayed(runnable, 3 * 60000); //retry after 3 mins
                }
            }
        });

    }

    public void setListener(ReferrerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the value saved by handleReferrer, returning an empty string when nothing is stored;
     * it uses the session manager's context, not one passed in.
     */
    public String getInstallReferrer() {
        return AppUtils.getByKey(AppSessionManager.getContext(), ObfuscatedStrings.deobf(new byte[]{}, ""), "");
    }

    /**
     * Only resends to the analytics SDK; it does not reparse parameters or notify the listener.
     */
    public void reapplyStoredReferrer() {
        String savedReferrer = getInstallReferrer();
        if (!TextUtils.isEmpty(savedReferrer)) {
            sendToTracker(savedReferrer);
        }
    }

    private void sendToTracker(String referrer) {
        try {
            AnalyticsSdk.logEventForced(ObfuscatedStrings.deobf(new byte[]{}, ""), referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing errors are caught separately so the referrer is still sent, stored and passed on
     * even when parameter extraction fails.
     */
    private void handleReferrer(Context context,final String referrer) {
        try {
            parseAndSendParams(context, referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendToTracker(referrer);

        AppUtils.putAndCommitKey(context, ObfuscatedStrings.deobf(new byte[]{}, ""), referrer);

        // The listener is optional and is called only after the referrer has been stored.
        if (listener != null) {
            listener.onReferrerReceived(referrer);
        }


    }

    private void parseAndSendParams(Context context, String referrer) {
        // The referrer is appended to a URI built around the package name so its key/value pairs
        // can be read with getQueryParameter.
        Uri uri = Uri.parse(ObfuscatedStrings.deobf(new byte[]{}, "") + context.getPackageName() + ObfuscatedStrings.deobf(new byte[]{}, "") + referrer);

        List<String> fieldsToCheck = Arrays.asList(
                ObfuscatedStrings.deobf(new byte[]{}, ""),
                ObfuscatedStrings.deobf(new byte[]{}, ""),
                ObfuscatedStrings.deobf(new byte[]{}, ""),
                ObfuscatedStrings.deobf(new byte[]{}, ""),
                ObfuscatedStrings.deobf(new byte[]{}, "")
        );

        // LinkedHashMap keeps the order of fieldsToCheck for both the log lines and the event.
        Map<String, String> paramsMap = new LinkedHashMap<>();

        for (String key : fieldsToCheck) {
            extractParam(uri, key, paramsMap);
        }

        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            Log.v(TAG,ObfuscatedStrings.deobf(new byte[]{}, "")+entry.getKey()+ObfuscatedStrings.deobf(new byte[]{}, "")+entry.getValue());
        }
        LogHelper.trackEventWithParams(context,ObfuscatedStrings.deobf(new byte[]{}, ""), paramsMap);
    }

    private void extractParam(Uri uri, String param, Map<String, String> map) {
        String value = uri.getQueryParameter(param);
        // getQueryParameter gives null for a missing key; TextUtils.isEmpty treats null and ""
        // alike, so absent or empty parameters are left out of the map.
        if (!TextUtils.isEmpty(value)) {
            map.put(param, value);
        }
    }

}

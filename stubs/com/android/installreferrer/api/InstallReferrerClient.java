// Stand-in for the Play Install Referrer client (com.android.installreferrer.api.InstallReferrerClient).
// There is no Play Store here: the connection succeeds on the main looper and there is no referrer
// (null, timestamps 0) unless a test set one with setReferrer(..); setConnectionResult(..) lets a test
// make the connection fail instead (SERVICE_DISCONNECTED: the service disconnects).
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ReferrerDetails referrer = new ReferrerDetails(null, 0, 0);
    private static volatile int connectionResult = InstallReferrerResponse.OK;
    private boolean connected;

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                int result = connectionResult;
                if (result == InstallReferrerResponse.SERVICE_DISCONNECTED) {
                    listener.onInstallReferrerServiceDisconnected();
                    return;
                }
                connected = result == InstallReferrerResponse.OK;
                listener.onInstallReferrerSetupFinished(result);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public boolean isReady() {
        return connected;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return referrer;
    }

    /** Test hook: the referrer the Play Store would report from now on (null: none). */
    public static void setReferrer(String installReferrer, long clickTimestampSeconds, long installBeginTimestampSeconds) {
        referrer = new ReferrerDetails(installReferrer, clickTimestampSeconds, installBeginTimestampSeconds);
    }

    /** Test hook: how the next connections end (OK by default; SERVICE_DISCONNECTED: the service disconnects). */
    public static void setConnectionResult(int responseCode) {
        connectionResult = responseCode;
    }
}

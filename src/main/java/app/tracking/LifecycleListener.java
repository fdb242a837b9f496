/*
 * Callbacks a reporter implements: start, stop, pause, resume and destroy, network changes, report
 * requests with a retry flag, flushing and credential updates.
 */
package app.tracking;

import app.json.model.JsonSerializable;

/**
 * 上报生命周期接口
 */
public interface LifecycleListener {
    void onStart();
    void onStop();
    void onNetworkState(boolean connected);
    void onReport(String url, JsonSerializable content, boolean allowRetry);
    void onPause();
    void onResume();
    void onDestroy();
    void flush();
    void onCredentialsUpdated();
}

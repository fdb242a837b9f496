/*
 * Lifecycle listener that hands every reported event to one EventUploader, which the constructor
 * creates and initialises. Start, pause, reconnects and credential updates all ask that uploader
 * to flush. Stop and resume do nothing, and onDestroy closes the uploader that every other
 * callback relies on.
 */
package app.tracking;

import app.json.model.JsonSerializable;

/**
 * 默认ID使用的上报后端：事件交给 EventUploader 排队并上传
 */
class OfflineBackend implements LifecycleListener {

    private final EventUploader uploader = new EventUploader();

    OfflineBackend() {
        uploader.init();
    }

    @Override
    public void onStart() {
        flush();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onNetworkState(boolean connected) {
        // Only a switch to connected triggers a flush; losing the connection leaves the queue
        // untouched.
        if (connected) {
            flush();
        }
    }

    @Override
    public void onReport(String url, JsonSerializable content, boolean allowRetry) {
        uploader.addEvent(url, content);
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        uploader.close();
    }

    @Override
    public void flush() {
        uploader.scheduleFlush(1);
    }

    @Override
    public void onCredentialsUpdated() {
        flush();
    }
}

/*
 * Holds one pending report: its target URL, JSON content, creation time and retry bookkeeping,
 * which callers update through the setters.
 */
package app.tracking;

import app.json.model.JsonSerializable;

/**
 * 上报的统计类
 */
class ReportEvent {

    /**
     * Stays 0 until setLastReportTime is called.
     */
    private long lastReportTime = 0;
    private int retryCount = 0;
    /**
     * Kept as an int from AppUtils.getCurrentTime and set only in the constructor.
     */
    private int createTime = 0;
    private String url;
    private JsonSerializable content;

    ReportEvent(String url, JsonSerializable content){
        this.url = url;
        this.content = content;
        createTime = AppUtils.getCurrentTime();
    }

    long getLastReportTime() {
        return lastReportTime;
    }

    void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    int getCreateTime() {
        return createTime;
    }

    String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    JsonSerializable getContent() {
        return content;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

}

/*
 * Keeps per-instance ad event counters for load, show, close, click, skip, fail and request, plus
 * an optional event log and an identifying uuid. The counters are plain ints that start at zero
 * and change only through the setters or direct field writes; nothing here increments them.
 * eventLog stays null until setEventLog is called.
 */
package ad.model;

import androidx.appcompat.widget.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class AdStats implements Serializable {
    /**
     * A fresh uuid is created per instance from CommonUtils.randomUuid().
     */
    public String uuid = CommonUtils.randomUuid();
    /**
     * Setters replace a counter rather than add to it, so a caller increments with
     * setLoadCount(getLoadCount() + 1), and an int wraps past 2147483647.
     */
    public int loadCount;
    public int showCount; // 显示次数
    public int closeCount; // 关闭次数
    public int clickCount; // 点击次数
    public int skipCount; // 跳过次数
    public int failCount;
    public int requestCount;//请求次数

    public List<String> eventLog;

    public int getShowCount() {
        return showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getCloseCount() {
        return closeCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setEventLog(List<String> eventLog) {
        this.eventLog = eventLog;
    }

    public List<String> getEventLog() {
        return eventLog;
    }

    public String getUuid() {
        return uuid;
    }
}

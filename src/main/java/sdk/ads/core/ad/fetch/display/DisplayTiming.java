/*
 * Tracks the lifecycle of one ad display. Each mark method sets status to one of ten constants and
 * stamps the matching field with SystemClock.elapsedRealtime(), so every time is in milliseconds
 * since boot and is comparable only within one boot. The is methods compare status with a
 * constant, and the before or after display checks rely on the numeric order of those constants.
 * getDurationSeconds turns the display stamp and the stamp of the current end state into whole
 * seconds.
 */
package sdk.ads.core.ad.fetch.display;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

public class DisplayTiming implements Serializable {

    public long initializeTm;
    public long fetchTm;
    public long convertTm;
    public long displayTm;
    public long failedTm;
    public long finishTm;
    public long closedTm;
    public long terminatedTm;
    public long skippedTm;
    public long triggeredTm;

    /**
     * Set once in the constructor from a random UUID, so each new instance gets its own
     * identifier, which survives Java serialization.
     */
    public String uuid;
    /**
     * Status starts as INITIALIZED, but initializeTm stays 0 until markInitialized is called.
     */
    public int status = INITIALIZED;

    /**
     * The ten codes run consecutively from 13088 to 13097, and the range checks compare against
     * DISPLAYED. INITIALIZED, FETCHED and CONVERTED sort below it; FAILED, FINISHED, CLOSED,
     * TERMINATED, SKIPPED and TRIGGERED sort above it. Renumbering any constant changes those
     * checks.
     */
    public static final int INITIALIZED = 13088;//请求广告
    public static final int FETCHED = 13089;//广告返回
    public static final int CONVERTED = 13090;//广告数据渲染ready
    public static final int DISPLAYED = 13091;//广告展示
    public static final int FAILED = 13092;//广告处理错误
    public static final int FINISHED = 13093;//广告结束
    public static final int CLOSED = 13094;//关闭广告
    public static final int TERMINATED = 13095;//广告展示关闭
    public static final int SKIPPED = 13096;//广告跳过
    public static final int TRIGGERED = 13097;//广告展示满足条件

    public static final String KEY_NAME = "synchronized";

    public DisplayTiming() {
        uuid = UUID.randomUUID().toString();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isConverted() {
        return CONVERTED == status;
    }

    public void markInitialized() {
        this.status = INITIALIZED;
        this.initializeTm = SystemClock.elapsedRealtime();
    }

    /**
     * The getters box the primitive fields, so they never return null; a stamp whose mark method
     * was never called reads 0.
     */
    public Long getClosedTm() {
        return closedTm;
    }

    public void markFinished() {
        this.status = FINISHED;
        this.finishTm = SystemClock.elapsedRealtime();
    }

    public void markFetched() {
        this.status = FETCHED;
        this.fetchTm = SystemClock.elapsedRealtime();
    }

    public void markFailed() {
        this.status = FAILED;
        this.failedTm = SystemClock.elapsedRealtime();
    }


    public boolean isClosed() {
        return CLOSED == status;
    }

    public boolean isSkipped() {
        return SKIPPED == status;
    }

    /**
     * True only for INITIALIZED, FETCHED and CONVERTED.
     */
    public boolean isBeforeDisplayed() {
        return status < DISPLAYED;
    }

    public void markDisplayed() {
        this.status = DISPLAYED;
        this.displayTm = SystemClock.elapsedRealtime();
    }

    public String getUuid() {
        return uuid;
    }

    public void markConverted() {
        this.status = CONVERTED;
        this.convertTm = SystemClock.elapsedRealtime();
    }

    /**
     * Same as isBeforeDisplayed, but DISPLAYED itself also counts.
     */
    public boolean isBeforeOrAtDisplay() {
        return status <= DISPLAYED;
    }

    public void markTriggered() {
        this.status = TRIGGERED;
        this.triggeredTm = SystemClock.elapsedRealtime();
    }

    public boolean isInitialized() {
        return INITIALIZED == status;
    }

    /**
     * True for FAILED and for each end state, TRIGGERED included, because all of them are numbered
     * above DISPLAYED.
     */
    public boolean isAfterDisplay() {
        return status > DISPLAYED;
    }

    public boolean isFinished() {
        return FINISHED == status;
    }

    public boolean isFetched() {
        return FETCHED == status;
    }

    public void markTerminated() {
        this.status = TERMINATED;
        this.terminatedTm = SystemClock.elapsedRealtime();
    }

    public void markClosed() {
        this.status = CLOSED;
        this.closedTm = SystemClock.elapsedRealtime();
    }

    public boolean isTriggered() {
        return TRIGGERED == status;
    }

    public boolean isDisplayed() {
        return DISPLAYED == status;
    }

    @Override
    public String toString() {
        return "AdDisplay{" +
                "uuid='" + uuid + '\'' +
                ", status=" + status +
                ", initializeTm=" + initializeTm +
                ", fetchTm=" + fetchTm +
                ", convertTm=" + convertTm +
                ", displayTm=" + displayTm +
                ", failedTm=" + failedTm +
                ", finishTm=" + finishTm +
                ", closedTm=" + closedTm +
                ", terminatedTm=" + terminatedTm +
                ", skippedTm=" + skippedTm +
                ", triggeredTm=" + triggeredTm +
                '}';
    }

    public Long getDisplayTm() {
        return displayTm;
    }

    public void markSkipped() {
        this.status = SKIPPED;
        this.skippedTm = SystemClock.elapsedRealtime();
    }

    /**
     * Picks the end stamp from the current status: CLOSED, SKIPPED, TRIGGERED, FINISHED and
     * TERMINATED each use their own field. Any other status, such as DISPLAYED or FAILED, keeps tm
     * equal to displayTm and so yields 0. Example: displayTm 10000 and closedTm 17500 with status
     * CLOSED gives 7500 / 1000 = 7, with the fraction truncated.
     */
    public int getDurationSeconds() {
        try {
            long tm = displayTm;
            switch (status) {
                case CLOSED:
                    tm = closedTm;
                    break;
                case SKIPPED:
                    tm = skippedTm;
                    break;
                case TRIGGERED:
                    tm = triggeredTm;
                    break;
                case FINISHED:
                    tm = finishTm;
                    break;
                case TERMINATED:
                    tm = terminatedTm;
                    break;
            }
            int duration = (int) ((tm - displayTm) / 1000L);
            // Results above 200 seconds are replaced by 5. A result of 250 becomes 5, while a
            // result of exactly 200 is returned unchanged.
            return duration > 200 ? 5 : duration;
        } catch (Throwable e) {
        }
        return 0;
    }

    public Long getFetchTm() {
        return fetchTm;
    }

    public Long getFailedTm() {
        return failedTm;
    }

    public Long getFinishTm() {
        return finishTm;
    }

    public Long getTriggeredTm() {
        return triggeredTm;
    }

    public Long getConvertTm() {
        return convertTm;
    }

    public Long getSkippedTm() {
        return skippedTm;
    }

    public Long getInitializeTm() {
        return initializeTm;
    }

    public Long getTerminatedTm() {
        return terminatedTm;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTerminated() {
        return TERMINATED == status;
    }

    public boolean isFailed() {
        return FAILED == status;
    }
}

/*
 * Carries one transmit record as a serializable bean: ad and placement ids, app version and
 * package, transmit and result URLs, source, frequency limits, sign, timing, retry count, trigger
 * flag, duration and position, plus a uuid. Boxed fields use null as the unset value, and
 * getIsTriggeredOrDefault lets callers read the trigger flag without unboxing a null. The static
 * strings give a record name and a key for every field except transmitUrl. freqType has only a
 * getter, so it is set by writing the public field.
 */
package ad.model;

import androidx.appcompat.widget.CommonUtils;

import java.io.Serializable;

public class TransmitRequest implements Serializable {

    /**
     * Generated for each new instance by CommonUtils.randomUuid(); setUuid replaces it.
     */
    public String uuid = CommonUtils.randomUuid();
    public String adKey;
    public String appVersion;
    public Long adId;
    public String packageName;
    public String transmitUrl;
    public String resultUrl;
    public Integer adFrom;
    public Integer dailyFreq;
    public Integer adSign;
    public Long placementId;
    public Long displayTime;
    public Long closeDate;
    public Integer totalFreq;
    public Integer retryCount;
    public Integer isTriggered;
    public Integer duration;
    public Integer adPosition;
    public Integer freqType;



    @Override
    public String toString() {
        // Leaves out transmitUrl, adFrom, dailyFreq, totalFreq, adSign, closeDate and freqType,
        // and prints a null field as the word null.
        return "TransmitRequest{" +
              "uuid=" + uuid +
              ", appVersion='" + appVersion + '\'' +
              ", adKey='" + adKey + '\'' +
              ", placementId=" + placementId +
              ", displayTime=" + displayTime +
              ", retryCount=" + retryCount +
              ", packageName='" + packageName + '\'' +
              ", isTriggered=" + isTriggered +
              ", resultUrl=" + resultUrl +
              ", duration=" + duration +
              ", adId=" + adId +
              ", adPosition=" + adPosition +
              '}';
    }

    public static final String TRANSMIT_REQUEST = "transmit_request";

    public static final String UUID = "uuid";
    public static final String APP_VERSION = "app_version";
    public static final String AD_KEY = "ad_key";
    public static final String AD_ID = "ad_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String RESULT_URL = "result_url";
    public static final String AD_FROM = "ad_from";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String DISPLAY_TIME = "display_time";
    public static final String CLOSE_DATE = "close_date";
    public static final String DAILY_FREQ = "daily_freq";
    public static final String TOTAL_FREQ = "total_freq";
    public static final String RETRY_COUNT = "retry_count";
    public static final String AD_SIGN = "ad_sign";
    public static final String FREQ_TYPE = "freq_type";
    public static final String IS_TRIGGERED = "is_triggered";
    public static final String DURATION = "duration";
    public static final String AD_POSITION = "ad_position";

    public String getAdKey() {
        return adKey;
    }

    public Long getAdId() {
        return adId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getTransmitUrl() {
        return transmitUrl;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    /**
     * Returns the argument only when isTriggered is null: null with a default of 0 gives 0, while
     * a stored 1 with a default of 0 gives 1.
     */
    public int getIsTriggeredOrDefault(int defaultValue) {
        return isTriggered != null ? isTriggered : defaultValue;
    }

    public Integer getAdPosition() {
        return adPosition;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public void setIsTriggered(Integer isTriggered) {
        this.isTriggered = isTriggered;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getAdSign() {
        return adSign;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setDisplayTime(Long displayTime) {
        this.displayTime = displayTime;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setAdSign(Integer adSign) {
        this.adSign = adSign;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTransmitUrl(String transmitUrl) {
        this.transmitUrl = transmitUrl;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public Long getDisplayTime() {
        return displayTime;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getIsTriggered() {
        return isTriggered;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public Integer getFreqType() {
        return freqType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getResultUrl() {
        return resultUrl;
    }
}

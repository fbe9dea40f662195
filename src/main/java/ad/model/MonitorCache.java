/*
 * Holds a stored monitor payload as a string, together with its placement, its package name and a
 * retry count, identified by a uuid. Equality and hashing use the uuid alone, so two instances
 * with the same uuid count as one in sets and maps whatever their other fields hold. The static
 * strings name the record and its keys.
 */
package ad.model;

import androidx.appcompat.widget.CommonUtils;

import java.io.Serializable;

public class MonitorCache implements Serializable {

    public String uuid = CommonUtils.randomUuid();
    public String monitor;
    public Long placementId;
    public Integer retryCount;
    public String packageName;

    public Long getPlacementId() {
        return placementId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * A null retryCount falls back to the argument: with retryCount null,
     * getRetryCountOrDefault(3) returns 3, and with retryCount 0 it returns 0.
     */
    public int getRetryCountOrDefault(int defaultValue) {
        return retryCount != null ? retryCount : defaultValue;
    }

    @Override
    public String toString() {
        return new StringBuilder("MonitorCache{uuid=").append(uuid)
              .append(", monitor='").append(monitor)
              .append("', placementId=").append(placementId)
              .append(", retryCount=").append(retryCount)
              .append(", packageName='").append(packageName)
              .append("'}").toString();
    }

    public static final String MONITOR_CACHE = "monitor_cache";

    public static final String MONITOR = "monitor";
    public static final String UUID = "uuid";

    public static final String RETRY_COUNT = "retry_count";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String PACKAGE_NAME = "package_name";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMonitor() {
        return monitor;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a MonitorCache.
        if (o == null || MonitorCache.class != o.getClass()){
            return false;
        }
        MonitorCache that = (MonitorCache) o;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        // Must agree with equals; if setUuid changes the uuid while the object sits in a HashSet
        // or as a HashMap key, it stays filed under its old hash.
        return uuid != null ? uuid.hashCode() : 0;
    }
}

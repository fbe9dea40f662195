/*
 * Holds one ad placement as a mutable serializable bean: ids, source and scope package names,
 * timing values, monitors, the advertisement, frequency control and display style. Every field is
 * public and boxed, so null means unset and a direct field write skips the setters. The scope
 * package name is derived from freqScope through AppLog, either in setFreqScope or on demand in
 * computeScopePackageName. requireAdvertisement gives callers a throwing path for placements that
 * were built without an ad.
 */
package ad.model;

import androidx.lifecycle.AppLog;
import androidx.lifecycle.z_2;

import java.io.Serializable;
import java.util.List;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public class AdPlacement implements Serializable {

    /**
     * Lower snake-case string keys; the ones below name single attributes such as placement_id and
     * ad_key.
     */
    public static final String AD_PLACEMENT = "ad_placement";

    public static final String TIME_STAMP = "time_stamp";
    public static final String P_TIME = "p_time";
    public static final String FROM_PACKAGE_NAME = "from_package_name";
    public static final String ADID = "adid";
    public static final String FREQ_SCOPE = "freq_scope";
    public static final String AD_KEY = "ad_key";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String AD_SIGN = "ad_sign";
    public static final String SCOPE_PACKAGE_NAME = "scope_package_name";
    public static final String APP_ICON_SWITCH = "app_icon_switch";

    /**
     * Boxed types keep null apart from zero, so a caller that unboxes a getter result such as
     * getPlacementId() gets a NullPointerException when the field was never set.
     */
    public Long placementId;
    public String fromPackageName;     // 广告来自的包名
    public Long adId;                  // 广告id
    public Integer freqScope;
    /**
     * Derived from freqScope by AppLog.freqPackageName, so it changes whenever setFreqScope runs.
     */
    public String scopePackageName;    // freqScope 所对应的包名
    public Long timeStamp;
    public Long pTime;
    public List<Monitor> monitors;
    public Advertisement advertisement;
    public FreqControl freqControl;
    public Integer adType;
    public AppInfo2 displayStyle;
    public String adKey;

    public String appIconSwitch;

    /**
     * Use this where the ad must exist; it throws FakeResponseException instead of returning null.
     */
    public Advertisement requireAdvertisement() {
        if (advertisement == null) {
            throw new FakeResponseException("advertisement is null");
        }
        return advertisement;
    }

    /**
     * Sets only the advertisement; every other field stays null, scopePackageName included, until
     * setFreqScope or computeScopePackageName runs.
     */
    public AdPlacement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    @Override
    public String toString() {
        // The listed fields go through the builder, while adKey and the closing brace are handed
        // to z_2.b separately to finish the string; adType, displayStyle and appIconSwitch are not
        // part of the output.
        return z_2.b(new StringBuilder("AdPlacement{")
              .append(", placementId=").append(placementId)
              .append(", fromPackageName='").append(fromPackageName).append('\'')
              .append(", adId=").append(adId)
              .append(", freqScope=").append(freqScope)
              .append(", scopePackageName='").append(scopePackageName).append('\'')
              .append(", timeStamp=").append(timeStamp)
              .append(", pTime=").append(pTime)
              .append(", monitors=").append(monitors)
              .append(", advertisement=").append(advertisement)
              .append(", freqControl=").append(freqControl)
              .append(", adkey="), adKey, '}');
    }

    /**
     * Leaves advertisement null as well, so requireAdvertisement throws until setAdvertisement is
     * called.
     */
    public AdPlacement() {
    }

    public Integer getFreqScope() {
        return freqScope;
    }

    public Long getPTime() {
        return pTime;
    }

    public FreqControl getFreqControl() {
        return freqControl;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public Integer getAdType() {
        return adType;
    }

    public AppInfo2 getDisplayStyle() {
        return displayStyle;
    }

    public String getAdKey() {
        return adKey;
    }

    public Long getAdId() {
        return adId;
    }

    public String getAppIconSwitch() {
        return appIconSwitch;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Writes both fields in one step so scopePackageName matches the new scope; a null scope is
     * passed to AppLog.freqPackageName as it is.
     */
    public void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
        this.scopePackageName = AppLog.freqPackageName(freqScope);
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setPTime(Long pTime) {
        this.pTime = pTime;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    /**
     * Overwrites the derived name directly, and the next setFreqScope or computeScopePackageName
     * replaces it again.
     */
    public void setScopePackageName(String scopePackageName) {
        this.scopePackageName = scopePackageName;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setAppIconSwitch(String appIconSwitch) {
        this.appIconSwitch = appIconSwitch;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public void setFreqControl(FreqControl freqControl) {
        this.freqControl = freqControl;
    }

    public void setDisplayStyle(AppInfo2 displayStyle) {
        this.displayStyle = displayStyle;
    }

    /**
     * Recomputes the derived name from the current freqScope, for instances whose freqScope was
     * written straight to the public field rather than through setFreqScope.
     */
    public void computeScopePackageName() {
        this.scopePackageName = AppLog.freqPackageName(freqScope);
    }

}

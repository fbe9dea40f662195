/*
 * Pairs an ad and a placement with the click and view URLs reported against them, plus a uuid and
 * a count. Fields are public and settable. The static strings give a record name and keys for
 * uuid, view_url, ad_id, click_url and placement_id, while count has no key.
 */
package ad.model;

import androidx.appcompat.widget.CommonUtils;

import java.io.Serializable;

public class Monitor implements Serializable {

    /**
     * Each new instance gets a uuid from CommonUtils.randomUuid() at construction; setUuid
     * overwrites it when loading a stored row.
     */
    public String uuid = CommonUtils.randomUuid();
    public Long adId; // 广告id
    public String clickUrl;
    public String viewUrl;
    public Long placementId;

    /**
     * Primitive, so it starts at 0, and toString leaves it out.
     */
    public int count;

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        // Output shape for adId 7 and placementId 3: Monitor{uuid=..., placementId=3, viewUrl='v',
        // adId='7', clickUrl='c'}; a null URL prints as null inside its quotes.
        return new StringBuilder("Monitor{uuid=").append(uuid)
              .append(", placementId=").append(placementId)
              .append(", viewUrl='").append(viewUrl)
              .append("', adId='").append(adId)
              .append("', clickUrl='").append(clickUrl)
              .append("'}").toString();
    }

    public static final String MONITOR = "monitor";

    public static final String UUID = "uuid";
    public static final String VIEW_URL = "view_url";
    public static final String AD_ID = "ad_id";
    public static final String CLICK_URL = "click_url";
    public static final String PLACEMENT_ID = "placement_id";

    public String getClickUrl() {
        return clickUrl;
    }

    public Long getAdId() {
        return adId;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

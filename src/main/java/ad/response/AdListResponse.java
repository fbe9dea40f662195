/*
 * Turns a server JSON reply into a list of AdStats plus an ad key. BaseResponse2 reads code and
 * msg first. parseJson then reads "adkey" and walks the "ad" array. For each element it copies the
 * optional integer keys into AdStats setters and the "viewUrl" string array into the event log.
 * The ads list is replaced on every parse, and only entries that carry a "viewUrl" array are kept.
 */
package ad.response;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdStats;

import app.util2.OptJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListResponse extends BaseResponse2 {

    public List<AdStats> ads;
    public String adKey;


    public void setAds(List<AdStats> ads) {
        this.ads = ads;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        adKey = OptJsonUtils.optString(json, "adkey");
        // Assigned before any element is read, so a JSONException thrown partway through the array
        // still leaves a non-null list holding the entries parsed up to that point.
        ads = new ArrayList<>();
        JSONArray jsonArray = OptJsonUtils.optJSONArray(json, "ad");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when the element is not an object, and the
                // declared throws carries it out of parseJson.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    AdStats adStats = new AdStats();
                    Integer adId = OptJsonUtils.optInteger(jsonObject, "adid");
                    // Each key is copied only when OptJsonUtils returns non-null, so a missing
                    // value leaves whatever AdStats already holds; keys pair with setters exactly
                    // as written, e.g. "adid" feeds setFailCount.
                    if (adId != null) {
                        adStats.setFailCount(adId);
                    }
                    Integer dailyFreq = OptJsonUtils.optInteger(jsonObject, "dailyfreq");
                    if (dailyFreq != null) {
                        adStats.setClickCount(dailyFreq);
                    }
                    Integer totalFreq = OptJsonUtils.optInteger(jsonObject, "totalfreq");
                    if (totalFreq != null) {
                        adStats.setRequestCount(totalFreq);
                    }
                    Integer freqType = OptJsonUtils.optInteger(jsonObject, "freqtype");
                    if (freqType != null) {
                        adStats.setShowCount(freqType);
                    }
                    Integer showSeconds = OptJsonUtils.optInteger(jsonObject, "showseconds");
                    if (showSeconds != null) {
                        adStats.setCloseCount(showSeconds);
                    }
                    Integer pid = OptJsonUtils.optInteger(jsonObject, "pid");
                    if (pid != null) {
                        adStats.setSkipCount(pid);
                    }
                    Integer macUpp = OptJsonUtils.optInteger(jsonObject, "macUpp");
                    if (macUpp != null) {
                        adStats.setLoadCount(macUpp);
                    }

                    //viewUrl节点在这里都变成了JSONArray格式，并且在里面[]
                    JSONArray jsonArray1 = OptJsonUtils.optJSONArray(jsonObject, "viewUrl");
                    String string;
                    List<String> stringList = new ArrayList<>();
                    // An entry without a "viewUrl" array is parsed but never added to ads:
                    // [{adid:1},{adid:2,viewUrl:["u"]}] yields one AdStats.
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            string = jsonArray1.getString(j);
                            stringList.add(string);
                        }
                        // Each entry gets its own fresh list, so no two AdStats share one event
                        // log.
                        adStats.setEventLog(stringList);
                        ads.add(adStats);
                    }
                }
            }
        }
    }

    public void setAdKey(String adkey) {
        this.adKey = adkey;
    }

    public String getAdKey() {
        return adKey;
    }

    public List<AdStats> getAds() {
        return ads;
    }

}

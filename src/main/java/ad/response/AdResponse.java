/*
 * Builds ad placements and advertisements from one server reply. parseJson reads the ad key and
 * app icon fields, then turns each "placements" element into an AdPlacement with its monitors and
 * a FreqControl. It turns each "ads" element into an Advertisement with its AdContent list. Ids
 * parsed from each element are copied into every child object, so monitors, frequency controls and
 * contents can be matched back to their ad. Any JSONException is swallowed, so a bad reply leaves
 * whatever had been parsed up to that point.
 */
package ad.response;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdContent;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import ad.model.FreqControl;
import ad.model.Monitor;

import app.util2.OptJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends BaseResponse2 {

    public static final String PROTECTED_KEY = "protected";

    public List<Advertisement> ads;
    public List<AdPlacement> placements;

    public String appIcon;
    public String appIconMd5;
    public String adKey;

    /**
     * Never set by parseJson, so it stays 0, which isReturnSuccessful treats as success, unless
     * setReturnCode changes it.
     */
    public int returnCode;

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setAds(List<Advertisement> ads) {
        this.ads = ads;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    @Override
    public void parseJson(JSONObject json) {
        // Every JSONException inside this try is caught and dropped, so callers get no signal of a
        // malformed reply and see only the lists as far as parsing got.
        try {
            adKey = OptJsonUtils.optString(json, "adkey");
            appIcon = OptJsonUtils.optString(json, "appicon");
            appIconMd5 = OptJsonUtils.optString(json, "appiconmd5");
            // The field gets a fresh list on every parse, even when no "placements" array exists;
            // the local of the same name declared next shadows it, which is why adding goes
            // through this.placements.
            placements = new ArrayList<>();
            JSONArray placements = OptJsonUtils.optJSONArray(json, "placements");
            // Read once so all placements from one reply share a single base time.
            long currentTime = System.currentTimeMillis();
            if (placements != null) {
                int length = placements.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = placements.getJSONObject(i);
                    if (jsonObject != null) {
                        AdPlacement adPlacement = new AdPlacement();
                        Long placementId = OptJsonUtils.optLong(jsonObject, "placementid");

                        adPlacement.setPlacementId(placementId);
                        // Every placement carries the reply-level ad key read above, so adKey must
                        // be parsed before this loop runs.
                        adPlacement.setAdKey(adKey);
                        Long adId = OptJsonUtils.optLong(jsonObject, "adid");
                        adPlacement.setAdId(adId);
                        // The package name comes from the ad manager singleton at parse time, not
                        // from the JSON.
                        adPlacement.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());
                        // Subtracting the index gives each placement a distinct, descending time
                        // in array order: with currentTime 1000, three placements get 1000, 999
                        // and 998.
                        adPlacement.setPTime(currentTime - i);
                        adPlacement.setAdType(OptJsonUtils.optInteger(jsonObject, "appiconSwitch"));
                        adPlacement.setAppIconSwitch(OptJsonUtils.optString(jsonObject, "adsign"));
                        adPlacement.setTimeStamp(OptJsonUtils.optLong(jsonObject, "expiry"));
                        List<Monitor> monitors = new ArrayList<>();
                        JSONArray monitors1 = OptJsonUtils.optJSONArray(jsonObject, "monitors");
                        if (monitors1 != null) {
                            int monitorsLength = monitors1.length();
                            for (int j = 0; j < monitorsLength; j++) {
                                // A non-object element makes getJSONObject throw, and the outer
                                // catch then stops the whole parse with only the placements
                                // already added.
                                JSONObject jsonObject1 = monitors1.getJSONObject(j);
                                String viewUrl = OptJsonUtils.optString(jsonObject1, "viewurl");
                                String clickUrl = OptJsonUtils.optString(jsonObject1, "clickurl");
                                Monitor monitor = new Monitor();
                                // Each monitor is stamped with its enclosing placement's ids, so
                                // it can be traced back without the placement object.
                                monitor.setPlacementId(placementId);
                                monitor.setAdId(adId);
                                monitor.setViewUrl(viewUrl);
                                monitor.setClickUrl(clickUrl);
                                monitors.add(monitor);
                            }
                        }

                        // Set even when "monitors" is absent, in which case the placement gets an
                        // empty list.
                        adPlacement.setMonitors(monitors);
                        FreqControl freqControl = new FreqControl();
                        freqControl.setAdId(adId);

                        // The same freqtype value goes to both the FreqControl scope and the
                        // placement's own scope below.
                        Integer freqType = OptJsonUtils.optInteger(jsonObject, "freqtype");
                        freqControl.setDailyFreq(OptJsonUtils.optInteger(jsonObject, "dailyfreq"));
                        freqControl.setTotalFreq(OptJsonUtils.optInteger(jsonObject, "totalfreq"));
                        freqControl.setFreqScope(freqType);
                        adPlacement.setFreqControl(freqControl);
                        adPlacement.setFreqScope(freqType);
                        this.placements.add(adPlacement);

                    }
                }
            }
            // The ads list is only replaced when an "ads" array exists; otherwise ads keeps its
            // earlier value, which is null on a fresh instance.
            JSONArray ads = OptJsonUtils.optJSONArray(json, "ads");
            if (ads != null) {
                this.ads = new ArrayList<>();
                int length = ads.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = ads.getJSONObject(i);
                    if (jsonObject != null) {
                        Long adId = OptJsonUtils.optLong(jsonObject, "adid");
                        Advertisement advertisement = new Advertisement();
                        advertisement.setAdId(adId);
                        // Kept in a local so each AdContent below gets the same type as its
                        // advertisement.
                        Integer adType = OptJsonUtils.optInteger(jsonObject, "adtype");
                        advertisement.setAdType(adType);
                        advertisement.setSettlement(OptJsonUtils.optString(jsonObject, "settlement"));
                        advertisement.setSeconds(OptJsonUtils.optInteger(jsonObject, "seconds"));
                        advertisement.setOpenDate(OptJsonUtils.optLong(jsonObject, "opendate"));
                        advertisement.setCloseDate(OptJsonUtils.optLong(jsonObject, "closedate"));
                        advertisement.setClickable(OptJsonUtils.optInteger(jsonObject, "clickable"));
                        advertisement.setClickParams(OptJsonUtils.optString(jsonObject, "clickparams"));
                        advertisement.setFullscreen(OptJsonUtils.optInteger(jsonObject, "isfullscreen"));
                        advertisement.setShowAd(OptJsonUtils.optInteger(jsonObject, "isshowad"));
                        advertisement.setSkipTime(OptJsonUtils.optInteger(jsonObject, "skiptime"));
                        advertisement.setUrl(OptJsonUtils.optString(jsonObject, "url"));
                        advertisement.setAdPosition(OptJsonUtils.optInteger(jsonObject, "adposition"));
                        advertisement.setAdFrom(OptJsonUtils.optInteger(jsonObject, "adfrom"));
                        // "content" is optional; an ad without it is kept with no contents set.
                        JSONArray jsonArray = OptJsonUtils.optJSONArray(jsonObject, "content");
                        if (jsonArray != null) {
                            List<AdContent> adContentList = new ArrayList<>();
                            int jsonLength = jsonArray.length();
                            for (int j = 0; j < jsonLength; j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                AdContent adContent = new AdContent();
                                adContent.setAdId(adId);
                                adContent.setAdType(adType);
                                adContent.setAdMediaUrl(OptJsonUtils.optString(jsonObject1, "originalurl"));
                                adContent.setMd5(OptJsonUtils.optString(jsonObject1, "originalmd5"));
                                adContent.setConverUrl(OptJsonUtils.optString(jsonObject1, "coverurl"));
                                adContent.setConverMd5(OptJsonUtils.optString(jsonObject1, "covermd5"));
                                adContent.setM3u8Url(OptJsonUtils.optString(jsonObject1, "m3u8url"));
                                // Reads the close date already set on the advertisement above, so
                                // setCloseDate has to run before this loop for contents to receive
                                // it.
                                adContent.setCloseTime(advertisement.getCloseDate());
                                adContent.setFileLength(OptJsonUtils.optInteger(jsonObject1, "materialbyte"));
                                adContentList.add(adContent);
                            }
                            advertisement.setContents(adContentList);
                        }
                        this.ads.add(advertisement);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setPlacements(List<AdPlacement> placements) {
        this.placements = placements;
    }

    /**
     * Separate from isSuccess in the base class, which checks code for 200 instead.
     */
    public boolean isReturnSuccessful() {
        return returnCode == 0;
    }

    public void setAppIconMd5(String appIconMd5) {
        this.appIconMd5 = appIconMd5;
    }

    public String getAppIconMd5() {
        return appIconMd5;
    }

    public List<Advertisement> getAds() {
        return ads;
    }

    public List<AdPlacement> getPlacements() {
        return placements;
    }

    public String getAppIcon() {
        return appIcon;
    }
}

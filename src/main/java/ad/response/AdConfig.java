/*
 * Turns an ad-fetch JSON response into an AdPlacement held in the public ad field. parseJson
 * accepts one of two shapes. The first is an "ad" object, which fills the placement, an
 * Advertisement, frequency control, a single media content, monitors and an optional jump-to-app
 * entity with router data. Failing that, an "apps" array is mapped to a list of app entities. The
 * built Advertisement is attached to ad as the final step, and parseBundleValues recursively turns
 * router argument arrays into key-value objects for the jump-app branch.
 */
package ad.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdContent;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import ad.model.AppInfo2;
import ad.model.FreqControl;
import ad.model.MediaType;
import ad.model.Monitor;

import app.recommend.ui.AppEntity;
import app.router.RouterInfo;
import app.util2.OptJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告拉取接口的解析
 * <p>
 * 有 "ad" 时解析单条广告("appicon" 有值则为ICON广告),
 * 否则解析 "apps" 应用列表
 */

public class AdConfig extends BaseResponse2 {

    /**
     * 广告信息
     */
    public AdPlacement ad;

    /**
     * Recursively converts an array of {key, value, vtype, optional bundleValue} objects into
     * PactData, descending into each non-empty bundleValue. It returns null for a null or empty
     * array, so callers only set extras when something was present. An entry whose getJSONObject
     * or getString throws is skipped by the empty catch while the rest are kept: for example
     * [{key:a,value:1,vtype:int},{key:b}] yields one item. A nested array whose entries all fail
     * still gives a non-null empty list, and that list is set.
     */
    private List<RouterInfo.PactData> parseBundleValues(JSONArray bundleJSon) {
        if (bundleJSon != null) {
            int len = bundleJSon.length();
            List<RouterInfo.PactData> keyValueBeans = null;
            if (len > 0) {
                keyValueBeans = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject keyValue = bundleJSon.getJSONObject(i);
                        RouterInfo.PactData keyValueBeanTmp = new RouterInfo.PactData();
                        keyValueBeanTmp.setKey(keyValue.getString("key"));
                        keyValueBeanTmp.setValue(keyValue.getString("value"));
                        keyValueBeanTmp.setValueType(keyValue.getString("vtype"));

                        JSONArray bundleJSonTmp = OptJsonUtils.optJSONArray(keyValue, "bundleValue");
                        if (bundleJSonTmp != null && bundleJSonTmp.length() > 0) {
                            List<RouterInfo.PactData> valueBeanList = parseBundleValues(bundleJSonTmp);
                            if (valueBeanList != null) {
                                keyValueBeanTmp.setBundleValue(valueBeanList);
                            }
                        }
                        keyValueBeans.add(keyValueBeanTmp);
                    } catch (Exception e) {
                    }
                }

            }

            return keyValueBeans;
        }
        return null;
    }


    /**
     * An "ad" object takes priority over "apps", and with neither present the method returns
     * without touching ad. All parsing sits in one try whose JSONException catch is empty, so any
     * failing getX call stops the parse silently. Because ad is assigned before those reads, such
     * a failure can leave ad as a fresh placement with no advertisement attached.
     */
    @Override
    public void parseJson(JSONObject json) {
        try {
            // The icon url, its md5 and adkey come from the top-level response, not from the "ad"
            // object.
            final String appIconUrl = OptJsonUtils.optString(json, "appicon");
            final String appIconMd5 = OptJsonUtils.optString(json, "appiconmd5");
            final JSONObject adJson = OptJsonUtils.optJSONObject(json, "ad");
            final JSONArray appsJson = OptJsonUtils.optJSONArray(json, "apps");
            final Advertisement advertisement;
            if (adJson != null) {
                ad = new AdPlacement();
                // adid, adsign and every field read below with adJson.getX are required: a missing
                // or mistyped key throws and ends the whole parse.
                ad.setAdId(adJson.getLong("adid"));
                ad.setAppIconSwitch(adJson.getString("adsign"));
                ad.setAdKey(OptJsonUtils.optString(json, "adkey"));
                // A non-empty top-level appicon marks an icon ad: any text gives type 1, while an
                // empty or absent value gives 0. The icon url and md5 are also kept as the display
                // style.
                ad.setAdType(!TextUtils.isEmpty(appIconUrl) ? 1 : 0);

                AppInfo2 appInfo = new AppInfo2();
                appInfo.setAppIconMd5(appIconMd5);
                appInfo.setAppIconUrl(appIconUrl);
                ad.setDisplayStyle(appInfo);

                advertisement = new Advertisement();
                // The advertisement shares the placement's id; the scalar fields after it are all
                // read with required getters from the ad object.
                advertisement.setAdId(ad.getAdId());
                advertisement.setAdFrom(adJson.getInt("adfrom"));
                advertisement.setSeconds(adJson.getInt("seconds"));
                advertisement.setClickable(adJson.getInt("clickable"));
                advertisement.setClickParams(adJson.getString("clickparams"));
                advertisement.setFullscreen(adJson.getInt("isfullscreen"));
                advertisement.setShowAd(adJson.getInt("isshowad"));
                advertisement.setSkipTime(adJson.getInt("skiptime"));
                advertisement.setUrl(adJson.getString("url"));
                advertisement.setAdType(adJson.getInt("adtype"));
                advertisement.setAdPosition(adJson.getInt("adposition"));

                // The frequency limits are optional values, and adid is read a second time so the
                // control carries the same id. freqtype is stored as the scope.
                final FreqControl freqControl = new FreqControl();
                freqControl.setAdId(adJson.getLong("adid"));
                final Integer freqType = OptJsonUtils.optInteger(adJson, "freqtype");
                final Integer dailyFreq = OptJsonUtils.optInteger(adJson, "dailyfreq");
                final Integer totalFreq = OptJsonUtils.optInteger(adJson, "totalfreq");
                freqControl.setDailyFreq(dailyFreq);
                freqControl.setTotalFreq(totalFreq);
                freqControl.setFreqScope(freqType);
                ad.setFreqControl(freqControl);

                // When content is present the advertisement gets a one-element list; when it is
                // absent setContents is never called.
                final JSONObject contentJson = OptJsonUtils.optJSONObject(adJson, "content");
                if (contentJson != null) {
                    final String originalurl = OptJsonUtils.optString(contentJson, "originalurl");
                    final String originalmd5 = OptJsonUtils.optString(contentJson, "originalmd5");
                    final String converUrl = OptJsonUtils.optString(contentJson, "coverurl");
                    final String convermd5 = OptJsonUtils.optString(contentJson, "covermd5");
                    final String m3u8url = OptJsonUtils.optString(contentJson, "m3u8url");
                    final Integer materialByte = OptJsonUtils.optInteger(contentJson, "materialbyte");
                    final AdContent content = new AdContent();
                    content.setAdMediaUrl(originalurl);
                    content.setMd5(originalmd5);
                    content.setConverUrl(converUrl);
                    content.setConverMd5(convermd5);
                    content.setM3u8Url(m3u8url);
                    // materialbyte is stored as the media file length.
                    content.setFileLength(materialByte);

                    final List<AdContent> contents = new ArrayList<>();
                    contents.add(content);
                    advertisement.setContents(contents);
                }
                // Monitors are always set, as an empty list when "monitors" is missing. A
                // non-object element makes getJSONObject throw and aborts the parse.
                final JSONArray monitorsArray = OptJsonUtils.optJSONArray(adJson, "monitors");
                final List<Monitor> monitors = new ArrayList<>();
                if (monitorsArray != null) {
                    int size = monitorsArray.length();
                    for (int i = 0; i < size; i++) {
                        final JSONObject object = monitorsArray.getJSONObject(i);
                        final String viewurl = OptJsonUtils.optString(object, "viewurl");
                        final String clickurl = OptJsonUtils.optString(object, "clickurl");
                        final Integer macstate = OptJsonUtils.optInteger(object, "macstate");
                        final Monitor monitor = new Monitor();
                        monitor.setViewUrl(viewurl);
                        monitor.setClickUrl(clickurl);
                        // macstate is stored as the monitor's count.
                        monitor.setCount(macstate);
                        monitors.add(monitor);
                    }
                }
                ad.setMonitors(monitors);
                // The jumpapp fields use org.json optString, so missing keys become empty strings
                // rather than failing. appDistribute is set to the ad id as text, so adid 42 gives
                // "42".
                final JSONObject jumpappJson = OptJsonUtils.optJSONObject(adJson, "jumpapp");
                if (jumpappJson != null) {
                    AppEntity appEntity = new AppEntity();
                    appEntity.setAppName(jumpappJson.optString("appname"));
                    appEntity.setPackageName(jumpappJson.optString("packname"));
                    appEntity.setMd5(jumpappJson.optString("md5"));
                    appEntity.setDownloadUrl(jumpappJson.optString("url"));
                    appEntity.setUrl2(jumpappJson.optString("url2"));
                    appEntity.setUrl3(jumpappJson.optString("url3"));
                    appEntity.setAppLength(jumpappJson.optString("applength"));
                    appEntity.setVcode(jumpappJson.optString("vcode"));
                    appEntity.setVersion(jumpappJson.optString("vname"));
                    appEntity.setAppDistribute(String.valueOf(ad.getAdId()));

                    // jumpurl becomes a RouterInfo stored on the entity through setDownloadState;
                    // its actionObject, args and category parts are each optional.
                    JSONObject routerObject = OptJsonUtils.optJSONObject(jumpappJson, "jumpurl");
                    if (routerObject != null) {
                        RouterInfo routerInfo = new RouterInfo();
                        routerInfo.setFlags(OptJsonUtils.optInteger(routerObject, "flags"));
                        routerInfo.setIntentType(OptJsonUtils.optInteger(routerObject, "intentType"));
                        routerInfo.setPackageName(OptJsonUtils.optString(routerObject, "packageName"));
                        routerInfo.setStartType(OptJsonUtils.optInteger(routerObject, "startType"));

                        JSONObject actionObject = OptJsonUtils.optJSONObject(routerObject, "actionObject");
                        if (actionObject != null) {
                            RouterInfo.ActionObjectBean actionObjectBean = new RouterInfo.ActionObjectBean();
                            actionObjectBean.setActionString(OptJsonUtils.optString(actionObject, "actionString"));
                            actionObjectBean.setActionUri(OptJsonUtils.optString(actionObject, "actionUri"));
                            actionObjectBean.setComponentString(OptJsonUtils.optString(actionObject, "componentString"));
                            routerInfo.setActionObject(actionObjectBean);
                        }
                        // extras are replaced only when parseBundleValues returned a list, which
                        // needs a non-empty args array.
                        List<RouterInfo.PactData> extrasBundle = parseBundleValues(OptJsonUtils.optJSONArray(routerObject, "args"));
                        if (extrasBundle != null) {
                            routerInfo.setExtras(extrasBundle);
                        }

                        // Categories are copied in order into a String array, and an empty array
                        // leaves them unset.
                        JSONArray categoryArray = OptJsonUtils.optJSONArray(routerObject, "category");
                        if (categoryArray != null) {
                            int categoryLen = categoryArray.length();
                            if (categoryLen > 0) {
                                String[] cateGorys = new String[categoryLen];
                                for (int i = 0; i < categoryLen; i++) {
                                    cateGorys[i] = categoryArray.getString(i);
                                }
                                routerInfo.setCategories(cateGorys);
                            }
                        }
                        appEntity.setDownloadState(routerInfo);
                    }
                    advertisement.setAppEntity(appEntity);
                }
            } else if (appsJson != null) {
                ad = new AdPlacement();
                advertisement = new Advertisement();
                advertisement.setAdType(MediaType.APP.getCode());
                List<AppEntity> appEntityList = new ArrayList<>();
                // Each element must be an object or getJSONObject throws and the parse stops;
                // fields missing inside it become empty strings through optString.
                for (int i = 0; i < appsJson.length(); i++) {
                    JSONObject appJson = appsJson.getJSONObject(i);
                    AppEntity appData = new AppEntity();
                    appData.setDownloadId(appJson.optString("distributeid"));
                    appData.setAppName(appJson.optString("title"));
                    appData.setIconUrl(appJson.optString("appico"));
                    appData.setDownloadUrl(appJson.optString("url1"));
                    appData.setUrl2(appJson.optString("url2"));
                    appData.setUrl3(appJson.optString("url3"));
                    appData.setPackageName(appJson.optString("packname"));
                    appData.setAppLength(appJson.optString("size"));
                    appData.setMd5(appJson.optString("md5v"));
                    appData.setAppDistribute(appJson.optString("appdistribute"));
                    appData.setVersion(appJson.optString("appvname"));
                    appData.setVcode(appJson.optString("appvcode"));
                    appData.setAppChannel(appJson.optString("appchannel"));
                    appEntityList.add(appData);
                }
                advertisement.setAppData(appEntityList);
            } else {
                // With neither shape present this returns before setAdvertisement, so ad keeps
                // whatever value it had.
                return;
            }
            // This runs only after a branch has finished without an exception, linking the built
            // advertisement to the placement.
            ad.setAdvertisement(advertisement);
        } catch (
                JSONException e) {
        }
    }

    /**
     * parseJson overwrites this value again whenever one of its branches is taken.
     */
    public void setAd(AdPlacement ad) {
        this.ad = ad;
    }

    public AdPlacement getAd() {
        return ad;
    }

}

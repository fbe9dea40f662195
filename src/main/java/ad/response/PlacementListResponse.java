/*
 * Reads placements from a "result" array, keeping only each element's ad id and expiry timestamp.
 */
package ad.response;

import ad.model.AdPlacement;

import app.util2.OptJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacementListResponse extends BaseResponse2 {

    public List<AdPlacement> placements;


    public void setPlacements(List<AdPlacement> placements) {
        this.placements = placements;
    }

    @Override
    public String toString() {
        return "TimeStampCheckResponse{" +
                super.toString() +
                "placements=" + placements +
                '}';
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // placements is only replaced when "result" is an array; otherwise it keeps its earlier
        // value, null on a fresh instance.
        JSONArray jsonArray = OptJsonUtils.optJSONArray(json, "result");
        if (jsonArray != null) {
            placements = new ArrayList<>();
            int jsonLength = jsonArray.length();
            for (int i = 0; i < jsonLength; i++) {
                // A non-object element makes getJSONObject throw JSONException out of parseJson,
                // leaving the list with only the elements before it.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    AdPlacement adPlacement = new AdPlacement();
                        Long adid = OptJsonUtils.optLong(jsonObject,"adid");
                        Long expiry = OptJsonUtils.optLong(jsonObject,"expiry");
                        // Only the ad id and timestamp are set here, and the placement is added
                        // whatever those two values turn out to be.
                        adPlacement.setAdId(adid);
                        adPlacement.setTimeStamp(expiry);
                        placements.add(adPlacement);
                }
            }
        }
    }

    public List<AdPlacement> getPlacements() {
        return placements;
    }
}

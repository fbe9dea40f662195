/*
 * Reads the list of ids under "deleteids". parseJson always leaves a list, which is empty when the
 * key is missing or not an array.
 */
package ad.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteIdsResponse extends BaseResponse2 {

    public List<Long> deleteIds;


    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        deleteIds = new ArrayList<Long>();
        JSONArray jsonArray = json.optJSONArray("deleteids");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; jsonArray.length() > i; i++) {
                // getLong throws JSONException for an element that is neither a number nor a
                // numeric string, aborting the parse with the ids added so far.
                deleteIds.add(jsonArray.getLong(i));
            }
        }
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }
}

/*
 * Reads delete ids and the suspicion flag from one reply.
 */
package ad.response;

import app.util2.OptJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该响应合并了
 * {@link DeleteIdsResponse}
 * 和
 * {@link SuspicionResponse}
 */
public class SuspiciousDeleteResponse extends BaseResponse2 {

    public Long[] deleteIds;
    public Integer isSuspicious;


    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Unlike DeleteIdsResponse, deleteIds stays null when "deleteids" is missing, so callers
        // must check for null before reading it.
        JSONArray jsonArray = OptJsonUtils.optJSONArray(json, "deleteids");
        if (jsonArray != null) {
            int length = jsonArray.length();
            deleteIds = new Long[length];
            for (int i = 0; i < length; i++) {
                // optLong substitutes -1 for an element that is not numeric, so the array length
                // always matches the JSON array: [5, "x"] gives {5, -1}.
                deleteIds[i] = jsonArray.optLong(i, -1);
            }
        }
        isSuspicious = OptJsonUtils.optInteger(json, "isSuspicious");
    }

    public void setDeleteIds(Long[] deleteIds) {
        this.deleteIds = deleteIds;
    }

    public boolean resolveSuspicious(boolean defaultValue) {
        // Same rule as SuspicionResponse: only 1 is true, and null gives defaultValue.
        return isSuspicious != null ? isSuspicious == 1 : defaultValue;
    }

    public void setIsSuspicious(Integer isSuspicious) {
        this.isSuspicious = isSuspicious;
    }

    public Integer getIsSuspicious() {
        return isSuspicious;
    }

    public Long[] getDeleteIds() {
        return deleteIds;
    }

}

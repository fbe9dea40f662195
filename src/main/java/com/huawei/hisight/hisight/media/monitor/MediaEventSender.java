/*
 * Builds small JSON event messages about resolution and window mode and passes each to a
 * MediaListener as text with a numeric event code. Each send method returns true once the listener
 * has been called, and false when the JSON cannot be built or, for a resolution change, when the
 * size is rejected.
 */
package com.huawei.hisight.hisight.media.monitor;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaEventSender {
    private static final String TAG = "HiSight-M-JsonTools";
    /**
     * Stored even when null; the constructor only logs that case.
     */
    private final MediaListener listener;

    public MediaEventSender(MediaListener listener) {
        if(listener == null) {
            Logger.error(TAG, "ERROR : MediaListener is null");
        }
        this.listener = listener;
    }

    /**
     * Sends an object with EVENT set to USE_SOURCE_RESOLUTION and WINDOW_MODE set to the argument
     * under event code 10009; the window mode is passed through without any check.
     */
    public boolean sendUseSourceResolution(int multiWindowMode) {
        Logger.debug(TAG, "useSourceResolution in, multiWindowMode is " + multiWindowMode);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("EVENT", "USE_SOURCE_RESOLUTION");
            jsonData.put("WINDOW_MODE", multiWindowMode);
            String jsonString = jsonData.toString();
            Logger.debug(TAG, "useSourceResolution, json string is " + jsonString);
            listener.onMediaEvent(10009, jsonString);
            return true;
        } catch (JSONException e) {
            Logger.error(TAG, "ERROR : useSourceResolution, JSONException : " + e.toString());
            return false;
        }
    }

    /**
     * Width and height must be positive and even, otherwise nothing is sent.
     */
    public boolean sendChangeResolutionWhilePlaying(int width, int height, int multiWindowMode) {
        Logger.debug(TAG, "changeResolutionWhenPlaying in, width is " + width + ", height is " + height + ", multiWindowMode is " + multiWindowMode);
        // The low-bit test rejects odd sizes: 1920x1080 passes, while 1921x1080 or 0x1080 returns
        // false before any JSON is built.
        if (width <= 0 || height <= 0 || (width & 1) != 0 || (height & 1) != 0) {
            return false;
        }
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("EVENT", "CHANGE_RESOLUTION_WHILE_PLAYING");
            jsonData.put("RESOLUTION_WIDTH", width);
            jsonData.put("RESOLUTION_HEIGHT", height);
            jsonData.put("WINDOW_MODE", multiWindowMode);
            String jsonString = jsonData.toString();
            Logger.debug(TAG, "changeResolutionWhenPlaying, json string is " + jsonString);
            // The listener gets a JSON object with the keys EVENT, RESOLUTION_WIDTH,
            // RESOLUTION_HEIGHT and WINDOW_MODE, as text, under event code 10005.
            listener.onMediaEvent(10005, jsonString);
            return true;
        } catch (JSONException e) {
            Logger.error(TAG, "ERROR : changeResolutionWhenPlaying, JSONException : " + e.toString());
            return false;
        }
    }
}

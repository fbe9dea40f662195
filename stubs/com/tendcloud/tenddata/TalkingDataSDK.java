package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stands in for TalkingData's analytics SDK (class com.tendcloud.tenddata.TalkingDataSDK), which is
 * not served from Maven Central. Only the call the app makes is provided: a custom event, written
 * here to android.util.Log instead of being sent to TalkingData.
 */
public final class TalkingDataSDK {

    private static final String TAG = "TalkingDataSDK";

    private TalkingDataSDK() {
    }

    /**
     * Records the custom event {@code eventId} with a numeric {@code value} and optional
     * {@code params} (may be null).
     */
    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        Log.i(TAG, "onEvent: " + eventId + " value=" + value + (params == null ? "" : " params=" + params));
    }
}

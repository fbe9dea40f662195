/*
 * Holds the settings negotiated for one video stream: size, frame rate, codec MIME type, slice
 * options and four typed parameter maps. The constructor stores the numeric values, then parses a
 * JSON negotiation string into H.265 and slice flags plus input-buffer slice limits. Only after
 * that does it pick the MIME type, because a parsed H.265 flag overrides the numeric codec id. The
 * slice count and the maps are filled in afterwards through the setters and read back through the
 * getters.
 */
package com.huawei.hisight.hisight.media;

import android.media.MediaFormat;

import java.util.HashMap;

import com.huawei.hisight.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class indicate the settable params of MediaFormat
 */

public class MediaFormats {

    private final int videoWidth;

    private final int videoHeight;

    private final int codecTypeId;

    private final int videoFps;

    /**
     * MIME string chosen by resolveCodecType; it is not the numeric id passed to the constructor,
     * which is kept in codecTypeId.
     */
    private String videoCodecType;

    /**
     * Stays 0 until setSliceNum is called; nothing in this class derives it from the negotiation
     * flags.
     */
    private int sliceNum = 0;

    private HashMap<String, Integer> intParams = new HashMap<>();

    private HashMap<String, Long> longParams = new HashMap<>();

    private HashMap<String, Float> floatParams = new HashMap<>();

    private HashMap<String, String> stringParams = new HashMap<>();

    private boolean h265Supported = false;

    private boolean sliceNumSplice = false;

    private boolean sliceNumAdvance = false;

    private boolean sliceSizeSplice = false;

    private boolean sliceSizeAdvance = false;

    /**
     * Starts true, but any successfully parsed JSON sets it false unless "none_slice" is present
     * and true. It stays true when the info is null or the JSON text cannot be parsed.
     */
    private boolean noneSlice = true;

    /**
     * Stays 1 when the key is absent, the info is null, or parsing fails before this key is
     * reached.
     */
    private int maxInputBufferSliceNum = 1;

    private int maxInputBufferSliceSize = 1;

    public MediaFormats(int videoWidth, int videoHeight, int videoCodecType, int videoFps,
            String negotiationInfo) {
        Logger.debug("HiSight-M-MediaFormats", "MediaFormats in, videoWidth is : " + videoWidth + ", videoHeight is : "
                + videoHeight + ", videoCodecType is : " + videoCodecType + ", videoFps is : " + videoFps);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.codecTypeId = videoCodecType;
        this.videoFps = videoFps;
        // Parsing must come first because resolveCodecType reads h265Supported, which only the
        // JSON can set.
        parseNegotiationParams(negotiationInfo);
        resolveCodecType();
    }

    public int getVideoWidth() {
        Logger.info("HiSight-M-MediaFormats", "getVideoWidth, VideoWidth is " + videoWidth);
        return videoWidth;
    }

    public int getVideoHeight() {
        Logger.info("HiSight-M-MediaFormats", "getVideoHeight, VideoHeight is " + videoHeight);
        return videoHeight;
    }

    public int getVideoFps() {
        Logger.info("HiSight-M-MediaFormats", "getVideoFps, VideoFps is " + videoFps);
        return videoFps;
    }

    public String getVideoCodecType() {
        Logger.debug("HiSight-M-MediaFormats", "getVideoCodecType, VideoCodecType is " + videoCodecType);
        return videoCodecType;
    }

    public void setSliceNum(int sliceNum) {
        this.sliceNum = sliceNum;
    }

    /**
     * Replaces the map reference with the caller's map. The raw HashMap type lets a map with other
     * value types through without a compile-time check; the same holds for the three setters
     * below.
     */
    public void setIntParams(HashMap parameter) {
        this.intParams = parameter;
    }

    public void setLongParams(HashMap parameter) {
        this.longParams = parameter;
    }

    public void setFloatParams(HashMap parameter) {
        this.floatParams = parameter;
    }

    public void setStringParams(HashMap parameter) {
        this.stringParams = parameter;
    }

    /**
     * For example, h265Supported true gives HEVC whatever the id; id 1 gives AVC, id 2 gives HEVC,
     * and any other id such as 0 gives AVC and logs an error.
     */
    private void resolveCodecType() {
        if (isH265Supported()) {
            videoCodecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
            return;
        }
        switch (codecTypeId) {
            case 1:
                videoCodecType = MediaFormat.MIMETYPE_VIDEO_AVC;
                break;
            case 2:
                videoCodecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                break;
            default:
                videoCodecType = MediaFormat.MIMETYPE_VIDEO_AVC;
                Logger.error("HiSight-M-MediaFormats",
                        "ERROR : VideoCodecType is " + codecTypeId + " illegal, use default VideoCodecType");
                break;
        }
    }

    /**
     * Each flag becomes true only when its key is present and holds true, so missing keys mean
     * false. A JSONException, such as a non-boolean value, stops parsing at that key: fields
     * assigned earlier keep their parsed values and later ones keep their defaults.
     */
    private void parseNegotiationParams(String negotiationInfo) {
        Logger.debug("HiSight-M-MediaFormats", "solveNegotiationParams in, negotiationInfo is " + negotiationInfo);
        if (negotiationInfo == null) {
            Logger.error("HiSight-M-MediaFormats", "solveNegotiationParams negotiationInfo is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(negotiationInfo);
            h265Supported = json.has("h265_supported") && json.getBoolean("h265_supported");
            noneSlice = json.has("none_slice") && json.getBoolean("none_slice");
            sliceNumSplice = json.has("slice_num_splice") && json.getBoolean("slice_num_splice");
            sliceNumAdvance = json.has("slice_num_advance") && json.getBoolean("slice_num_advance");
            sliceSizeSplice = json.has("slice_size_splice") && json.getBoolean("slice_size_splice");
            sliceSizeAdvance = json.has("slice_size_advance") && json.getBoolean("slice_size_advance");
            if (json.has("max_inputbuffer_size_slice_num")) {
                maxInputBufferSliceNum = json.getInt("max_inputbuffer_size_slice_num");
            }
            if (json.has("max_inputbuffer_size_slice_size")) {
                maxInputBufferSliceSize = json.getInt("max_inputbuffer_size_slice_size");
            }
        } catch (JSONException exception) {
            Logger.error("HiSight-M-MediaFormats",
                    "ERROR : solveNegotiationParams, JSONException : " + exception.toString());
        }
    }

    public int getSliceNum() {
        return sliceNum;
    }

    public HashMap<String, Integer> getIntParams() {
        return intParams;
    }

    public HashMap<String, Long> getLongParams() {
        return longParams;
    }

    public HashMap<String, Float> getFloatParams() {
        return floatParams;
    }

    public HashMap<String, String> getStringParams() {
        return stringParams;
    }

    public boolean isH265Supported() {
        return h265Supported;
    }

    public boolean isSliceNumSplice() {
        return sliceNumSplice;
    }

    public boolean isSliceNumAdvance() {
        return sliceNumAdvance;
    }

    public boolean isSliceSizeAdvance() {
        return sliceSizeAdvance;
    }

    /**
     * True when either the slice-count or the slice-size advance flag was negotiated.
     */
    public boolean isSliceAdvance() {
        return isSliceNumAdvance() || isSliceSizeAdvance();
    }
}

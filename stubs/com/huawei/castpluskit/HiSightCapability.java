/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

import java.util.HashMap;

/**
 * What the receiver can play. Values left at 0 (or empty maps) mean "no preference", which the
 * sink's checks skip.
 */
public class HiSightCapability {
    private final int videoWidth;
    private final int videoHeight;
    private final int screenWidth;
    private final int screenHeight;
    private int videoFps;
    private int videoGop;
    private int videoCodecType;
    private int displayDpi;
    private int videoBitrate;
    private int minVideoBitrate;
    private int maxVideoBitrate;
    private boolean supportRemoteCtrl;
    private int mediaCodecConfigureFlag;
    private final HashMap<String, Integer> mediaFormatIntegerMap = new HashMap<>();
    private final HashMap<String, Float> mediaFormatFloatMap = new HashMap<>();
    private final HashMap<String, Long> mediaFormatLongMap = new HashMap<>();
    private final HashMap<String, String> mediaFormatStringMap = new HashMap<>();

    public HiSightCapability(int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoGop() {
        return videoGop;
    }

    public int getVideoCodecType() {
        return videoCodecType;
    }

    public int getDisplayDpi() {
        return displayDpi;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public int getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public boolean getIsSupportRemoteCtrl() {
        return supportRemoteCtrl;
    }

    public int getMediaCodecConfigureFlag() {
        return mediaCodecConfigureFlag;
    }

    public HashMap<String, Integer> getMediaFormatIntegerMap() {
        return mediaFormatIntegerMap;
    }

    public HashMap<String, Float> getMediaFormatFloatMap() {
        return mediaFormatFloatMap;
    }

    public HashMap<String, Long> getMediaFormatLongMap() {
        return mediaFormatLongMap;
    }

    public HashMap<String, String> getMediaFormatStringMap() {
        return mediaFormatStringMap;
    }
}

/*
 * Holds one session's video, audio, remote-input and extension settings, which the encoder reads
 * when it builds GET_PARAMETER responses and request headers. Scalar fields start at fixed
 * defaults and change only through their setters. The capability lists and the feature set are
 * returned as the live collections, so callers fill them in place. setMediaConfig pushes the media
 * type and the four typed parameter maps into a MediaFormats object, so those values must be set
 * before that call to reach it. reset clears only the remote-input flags and lists.
 */
package com.huawei.hisight.hisight.rtsp;

import com.huawei.hisight.hisight.media.MediaFormats;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * RTSP session parameters and capabilities.
 */
public class RtspParams {
    /**
     * Stored by setMediaConfig, which also passes it the media type and the parameter maps.
     */
    private MediaFormats mediaConfig;

    private double version;

    private int mode = 0;

    /**
     * The default frame is 1920 wide by 720 high. These values go into his_video_formats as width
     * and height.
     */
    private int height = 720;

    private int width = 1920;

    private int codecs = 1;

    private int fps = 30;

    private int audioCodecs = 1;

    private int gop = 30;

    /**
     * The bitrate fields and the dpi, screen-size and Wi-Fi frequency fields below default to 0,
     * and that 0 is written into the response lines unchanged.
     */
    private int bitrate = 0;

    private int minBitrate = 0;

    private int maxBitrate = 0;

    private int dpi = 0;

    private int screenHeight = 0;

    private int screenWidth = 0;

    private int wifiFrequency = 0;

    /**
     * Has no initializer, so it stays 0 until setTimeout is called.
     */
    private int timeout;

    /**
     * Controls whether the encoder writes any his_uibc_capability line at all. At least one of the
     * two flags below must also be set.
     */
    private boolean uibcSupported = false;

    private boolean genericSupported = false;

    private boolean hidcSupported = false;

    private boolean vendorSupported = false;

    /**
     * Entries are written in list order and joined by ", ". Each list is sent only when its flag
     * is set.
     */
    private LinkedList<String> genericCapList = new LinkedList<>();

    private LinkedList<String> hidcCapList = new LinkedList<>();

    private LinkedList<String> vendorCapList = new LinkedList<>();

    /**
     * Has no setter, so callers add features through getFeatureSet.
     */
    private Set<Integer> featureSet = new HashSet<>();

    /**
     * Zero means no his_vtp line is sent. 1 is sent as "supported", and any other value as
     * "supportAV".
     */
    private int vtp = 0;

    private int flags;

    /**
     * Null, the default, makes the encoder leave out the matching response line, and
     * mediaCapability below works the same way.
     */
    private String playerControllerCapability = null;

    private String mediaCapability = null;

    /**
     * Passed to MediaFormats as its slice number by setMediaConfig.
     */
    private int mediaType = 0;

    private int deviceType;

    /**
     * The setters replace these maps whole rather than merging into them.
     */
    private HashMap<String, Integer> intParams = new HashMap<>();

    private HashMap<String, Long> longParams = new HashMap<>();

    private HashMap<String, Float> floatParams = new HashMap<>();

    private HashMap<String, String> stringParams = new HashMap<>();

    /**
     * With defaults this gives "RemoteControl false,generic=false,
     * size=0,hidc=false,size=0,vendor=false,size=0".
     */
    public String describeCapabilities() {
        return "RemoteControl " + isUibcSupported()
                + ",generic=" + isGenericSupported() + ", size=" + getGenericCapList().size()
                + ",hidc=" + isHidcSupported() + ",size=" + getHidcCapList().size()
                + ",vendor=" + isVendorSupported() + ",size=" + getVendorCapList().size();
    }

    /**
     * Some labels have no space before the value, so the defaults end in
     * ",scr-width0,scr-height0,width1920,height 720".
     */
    public String describeVideoConfig() {
        return "codecs " + codecs + ",fps " + fps + ",gop " + gop + ",bitrate " + bitrate
                + ",min-bitrate " + minBitrate + ",max-bitrate " + maxBitrate + ",dpi " + dpi
                + ",scr-width" + screenWidth + ",scr-height" + screenHeight + ",width" + width
                + ",height " + height;
    }

    public String getPlayerControllerCapability() {
        return playerControllerCapability;
    }

    public String getMediaCapability() {
        return mediaCapability;
    }

    public double getVersion() {
        return version;
    }

    public int getMode() {
        return mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getCodecs() {
        return codecs;
    }

    public int getFps() {
        return fps;
    }

    public int getGop() {
        return gop;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getDpi() {
        return dpi;
    }

    public int getAudioCodecs() {
        return audioCodecs;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isUibcSupported() {
        return uibcSupported;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public void setPlayerControllerCapability(String playerControllerCapability) {
        this.playerControllerCapability = playerControllerCapability;
    }

    public void setMediaCapability(String mediaCapability) {
        this.mediaCapability = mediaCapability;
    }

    /**
     * Takes a raw HashMap, so the value types are not checked when it is stored, and a wrong type
     * shows up only when an element is read through the typed getter.
     */
    public void setFloatParams(HashMap floatParams) {
        this.floatParams = floatParams;
    }

    public void setStringParams(HashMap stringParams) {
        this.stringParams = stringParams;
    }

    /**
     * Set media config.
     *
     * @param mediaConfig MediaFormats
     */
    public void setMediaConfig(MediaFormats mediaConfig) {
        this.mediaConfig = mediaConfig;
        // A null config is stored, but nothing is pushed to it. Replacing a map later through its
        // setter does not repeat this push.
        if (mediaConfig != null) {
            mediaConfig.setSliceNum(getMediaType());
            mediaConfig.setIntParams(getIntParams());
            mediaConfig.setFloatParams(getFloatParams());
            mediaConfig.setLongParams(getLongParams());
            mediaConfig.setStringParams(getStringParams());
        }
    }

    public void setLongParams(HashMap longParams) {
        this.longParams = longParams;
    }

    public void setHidcSupported(boolean hidcSupported) {
        this.hidcSupported = hidcSupported;
    }

    public void setVendorSupported(boolean vendorSupported) {
        this.vendorSupported = vendorSupported;
    }

    public void setGenericSupported(boolean genericSupported) {
        this.genericSupported = genericSupported;
    }

    public void setIntParams(HashMap intParams) {
        this.intParams = intParams;
    }

    public void setUibcSupported(boolean uibcSupported) {
        this.uibcSupported = uibcSupported;
    }

    public LinkedList<String> getVendorCapList() {
        return vendorCapList;
    }

    public Set<Integer> getFeatureSet() {
        return featureSet;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getWifiFrequency() {
        return wifiFrequency;
    }

    /**
     * Reset variables.
     */
    public void reset() {
        // Clears only the remote-input state and leaves the video settings, feature set, vtp and
        // capability strings as they are. The lists are cleared in place, so references handed out
        // earlier see the emptied lists.
        setUibcSupported(false);
        setGenericSupported(false);
        getGenericCapList().clear();
        setHidcSupported(false);
        getHidcCapList().clear();
        setVendorSupported(false);
        getVendorCapList().clear();
    }

    public MediaFormats getMediaConfig() {
        return mediaConfig;
    }

    public int getMediaType() {
        return mediaType;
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

    public boolean isGenericSupported() {
        return genericSupported;
    }

    public boolean isHidcSupported() {
        return hidcSupported;
    }

    public boolean isVendorSupported() {
        return vendorSupported;
    }

    /**
     * Any non-zero vtp counts, negative values included.
     */
    public boolean hasVtp() {
        if (vtp != 0) {
            return true;
        }
        return false;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getVtp() {
        return vtp;
    }

    public int getFlags() {
        return flags;
    }

    public LinkedList<String> getGenericCapList() {
        return genericCapList;
    }

    public LinkedList<String> getHidcCapList() {
        return hidcCapList;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCodecs(int codecs) {
        this.codecs = codecs;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setAudioCodecs(int audioCodecs) {
        this.audioCodecs = audioCodecs;
    }

    public void setVtp(int vtp) {
        this.vtp = vtp;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }
}

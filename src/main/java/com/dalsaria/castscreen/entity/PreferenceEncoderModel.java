/*
 * Carries an encoder recommendation for one device, keyed by brand and model: whether the entry is
 * enabled, whether H.264 is forced, and the names of the video and audio encoders. The flags are
 * ints, so callers compare them with ENABLE rather than testing a boolean. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.dalsaria.castscreen.entity;

import androidx.annotation.Keep;

/**
 * 推荐使用的编码方式
 */
@Keep
public class PreferenceEncoderModel {

    /**
     * This is the value isEnable() returns for an enabled entry. An unset int field reads 0, so a
     * fresh object does not match it.
     */
    public static final int ENABLE = 1;

    /**
     * 设备品牌
     */
    private String brand;

    /**
     * 设备型号
     */
    private String model;

    /**
     * 是否启用key--enable
     */
    private int enable;

    /**
     * 是否强制h264--forceH264
     */
    private int forceH264;

    /**
     * 视频编码--videoEncoder265
     */
    private String videoEncoder265;

    /**
     * 音频编码1--audioEncoder1
     */
    private String audioEncoder1;

    /**
     * 音频编码2--audioEncoder2
     */
    private String audioEncoder2;

    /**
     * 视频编码--videoEncoder264
     */
    private String videoEncoder264;

    public String getAudioEncoder1() {
        return audioEncoder1;
    }

    public String getAudioEncoder2() {
        return audioEncoder2;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * forceH264 is also an int flag and reads 0 when unset.
     */
    public int getForceH264() {
        return forceH264;
    }

    public String getModel() {
        return model;
    }

    public String getVideoEncoder264() {
        return videoEncoder264;
    }

    public String getVideoEncoder265() {
        return videoEncoder265;
    }

    /**
     * Returns the raw int despite the is- prefix; any value other than 1 does not equal ENABLE.
     */
    public int isEnable() {
        return enable;
    }

    public void setAudioEncoder1(String audioEncoder1) {
        this.audioEncoder1 = audioEncoder1;
    }

    public void setAudioEncoder2(String audioEncoder2) {
        this.audioEncoder2 = audioEncoder2;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setForceH264(int forceH264) {
        this.forceH264 = forceH264;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVideoEncoder264(String videoEncoder264) {
        this.videoEncoder264 = videoEncoder264;
    }

    public void setVideoEncoder265(String videoEncoder265) {
        this.videoEncoder265 = videoEncoder265;
    }

}

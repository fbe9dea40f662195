package com.dalsaria.euthenia.provider.bll.entry;

/**
 * Stand-in for the ad SDK's ad position list (com.dalsaria.euthenia.provider.bll.entry.AdPosition;
 * the SDK and its ad server cannot be had). Each place an ad can be shown has one numeric id,
 * which is what the ad database stores in advertisement.ad_position.
 */
public enum AdPosition {
    SPLASH(1),
    AD_EXIT(2),
    VIDEO_PRE(3),
    VIDEO_PAUSE(4),
    VIDEO_FLOAT(5),
    SCREEN_SAVER(6);

    private final int id;

    AdPosition(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int intValue() {
        return id;
    }
}

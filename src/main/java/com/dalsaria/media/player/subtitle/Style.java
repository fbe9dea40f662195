package com.dalsaria.media.player.subtitle;

/**
 * A named subtitle style; captions refer to it by its id.
 */
public class Style {

    public String iD;

    public Style(String iD) {
        this.iD = iD;
    }
}

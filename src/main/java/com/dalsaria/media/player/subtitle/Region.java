package com.dalsaria.media.player.subtitle;

/**
 * The screen area a caption is drawn in.
 */
public class Region {
}

package com.dalsaria.screencast.mirror_common.player;

/**
 * Told each time the player lays out a stream of the given size with another layout type.
 */
public interface LayTypeCallback {
    void onLayType(int width, int height, int type);
}

package com.bumptech.glide.manager;

/**
 * Builds the audio config of a player; c is the lifecycle hook called when it is released.
 */
public interface g_2 {

    Object createAudioConfig();

    void c();
}

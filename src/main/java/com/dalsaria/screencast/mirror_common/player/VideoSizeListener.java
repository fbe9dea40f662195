package com.dalsaria.screencast.mirror_common.player;

/**
 * Receives the new video size and orientation; H264Player invokes it on a background thread.
 */
public interface VideoSizeListener {
    /**
     * 视频宽高回调
     *
     * @param width       宽度
     * @param height      高度
     * @param orientation 角度
     */
    public void onVideoSizeChanged(int width, int height, int orientation);
}

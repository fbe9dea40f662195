/*
 * Holds the state a concrete player shares with its callers: the play info, the size listener, and
 * the orientation, width and height of the last frame. DecodeThread drives the lifecycle methods,
 * which a subclass such as H264Player overrides.
 */
package com.dalsaria.screencast.mirror_common.player;

import com.dalsaria.screencast.mirror_common.entity.Frame;

import java.util.concurrent.locks.ReentrantLock;

public class BasePlayer{

    public VideoSizeListener listener;

    public PlayInfo playInfo;
    /**
     * All three start at zero, so H264Player treats a first frame with any nonzero value as a size
     * change.
     */
    public int orientation;
    public int width;
    public int height;

    public BasePlayer() {
        new ReentrantLock();
        orientation = 0;
        width = 0;
        height = 0;
    }

    /**
     * 设置播放信息
     */
    public void setPlayInfo(PlayInfo playInfo) {
        throw null;
    }

    /**
     * 帧数据提供者
     */
    public void onFrame(Frame frame) {
        throw null;
    }

    /**
     * 启动播放器
     */
    public boolean startPlayer(){
        throw null;
    }

    /**
     * 关闭播放器
     */
    public void stopPlayer(){
        throw null;
    }

    /**
     * 关闭播放器
     */
    public void shutDownPlayer(){
        throw null;
    }

}

/*
 * Decodes an incoming video stream by feeding each frame's bytes into a RalrerixPlayer bound to
 * the play info's surface. startPlayer builds and opens a new decoder, and openSuccess starts
 * playback once the open completes. onFrame tracks size and orientation changes and sends data
 * while the decoder is in an accepted state, and stopPlayer releases the decoder. startPlayer,
 * onFrame and stopPlayer share the object lock, so frames never reach a decoder while it is being
 * replaced.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import app.util.BackgroundExecutor;
import app.util.ChipDetector;
import logging.Logger;

import com.dalsaria.media.player.RalrerixPlayer;
import com.dalsaria.screencast.common.config.AppConfig2;
import com.dalsaria.screencast.mirror_common.entity.Frame;

/**
 * 解码
 */
public final class H264Player extends BasePlayer implements RalrerixPlayer.PlayerListener {

    /**
     * Set by startPlayer and cleared by stopPlayer; onFrame sends data only while it is true.
     */
    public volatile boolean running = false;
    public RalrerixPlayer player;
    public boolean isType3Stream = false;
    /**
     * Read once from AppConfig2 at construction, so later config changes do not affect this
     * instance.
     */
    public boolean lowLatencyEnabled;

    public H264Player() {
        lowLatencyEnabled = false;
        lowLatencyEnabled = AppConfig2.isLowLatencyEnabled();
    }

    @Override
    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
        if (playInfo != null) {
            // A null playInfo leaves the previous stream type flag unchanged.
            isType3Stream = playInfo.getType() == 3;
        }
    }

    @Override
    public void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty) {

    }

    @Override
    public void onError(int i, int i1) {
        Log.e("g", "onError: i:" + i + ",i1:" + i1);
    }

    /**
     * Decoder callback for a completed open; playback starts here rather than in startPlayer.
     */
    @Override
    public void openSuccess(int i) {
        Logger.debug("g", "openSuccess: ");
        if (player != null) {
            player.play();
            player.setSyncType(RalrerixPlayer.SyncType.SYNC_TYPE_NONE);
        }
    }

    @Override
    public void onStateChanged(int i, int i1) {
        Log.e("g", "onStateChanged:new state:" + i + ",oldState:" + i1);
    }

    @Override
    public synchronized void onFrame(Frame frame) {
        byte[] bytes = frame.getBytes();
        int loOrientation = frame.getOrientation();
        int loWidth = frame.getWidth();
        int loHeight = frame.getHeight();
        if (orientation != loOrientation || loWidth != width || loHeight != height) {

            // Rotation is pushed into the codec only for type-3 streams with low latency on and
            // API 23 or later; otherwise only the listener learns the new orientation.
            if (orientation != loOrientation && this.isType3Stream && lowLatencyEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Bundle mediaCodecParam = new Bundle();
                    mediaCodecParam.putInt("rotation-degrees", loOrientation);
                    this.player.setMediaCodecParam(mediaCodecParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            orientation = loOrientation;
            width = loWidth;
            height = loHeight;
            // playInfo must have been set before the first frame that changes size or orientation.
            playInfo.setRotation(orientation);
            playInfo.setVideoWidth(width);
            playInfo.setVideoHeight(loHeight);
            Logger.debug("g", "playH264: video  size changed new[" + width + "," + height + "]" + orientation);
            // The listener resizes views, so it runs on the main thread rather than under this
            // lock. The captured locals carry this frame's values even if later frames change the
            // fields.
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (playInfo != null && listener != null) {
                        listener.onVideoSizeChanged(loWidth, loHeight, loOrientation);
                    }
                }
            });
        }
        if (bytes != null) {
            if (player != null) {
                int playerState = player.getPlayerState();
                // Only player states 1 through 5 accept data; a frame that arrives in any other
                // state is dropped, not queued.
                if (playerState >= 1 && playerState < 6) {
                    if (player != null && running) {
                        player.sendData(bytes, bytes.length);
                    }
                }
            }
        }
    }

    @Override
    public void shutDownPlayer() {
        // Not synchronized, so it can run while onFrame or startPlayer holds the lock.
        if (player != null)
            player.shutDown();
    }

    @Override
    public synchronized boolean startPlayer() {
        Logger.debug("g", "start: ");
        if (player != null) {
            player.release();
        }
        // Requires setPlayInfo first, since the surface comes from playInfo.
        Surface surface = playInfo.getSurface();
        Logger.debug("g", "start:surface:" + surface);

        player = new RalrerixPlayer();
        if (ChipDetector.isSpecialChip()) {
            Logger.debug("g", "start: set low latency");
            player.setOption("mediacodec-low-latency", "1", 0);
        }
        player.addPlayerListener(this);
        player.setSurface(surface);
        player.setProbeSize(10240);
        player.setMaxAnalyzeDuration(1);
        // 86400000 ms is 24 hours.
        player.setReadTimeout(86400000);
        player.open(null);
        running = true;
        return true;
    }

    @Override
    public synchronized void stopPlayer() {
        Logger.debug("g", "stop: ");
        running = false;
        if (player != null) {
            // The field is cleared before release, so nothing reaches the old decoder through it
            // once release starts.
            RalrerixPlayer temp = player;
            player = null;
            temp.release();
        }
        Logger.debug("g", "stop:end ");
    }
}

/*
 * Implements PlaybackControl over a PlayerBinder by forwarding each call one to one, skipping it
 * when the binder is null. Callers get no sign of a failed call. setSpeed forwards nothing, and
 * getVolume is the only method that returns data.
 */
package com.dalsaria.screencast.startup;

import app.mirror.PlayerBinder;
import app.playback.PlaybackControl;

/**
 * 安全的播放器包装类，调用异常均被静默忽略。
 */
public final class SafePlayerWrapper implements PlaybackControl {
    public SafePlayerWrapper(PlayerBinder player) {
        this.player = player;
    }

    @Override
    public void close() {
        try {
            if (player != null) {
                player.close();
            }
        } catch (Exception e) {
            // 静默处理关闭异常
        }
    }

    @Override
    public void reset() {
        try {
            if (player != null) {
                player.reset();
            }
        } catch (Exception e) {
            // 静默处理重置异常
        }
    }

    @Override
    public void play(String url) {
        try {
            if (player != null) {
                player.play(url);
            }
        } catch (Exception e) {
            // 静默处理播放异常
        }
    }

    @Override
    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            // 静默处理停止异常
        }
    }

    @Override
    public void pause() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            // 静默处理暂停异常
        }
    }

    @Override
    public void next() {
        try {
            if (player != null) {
                player.next();
            }
        } catch (Exception e) {
            // 静默处理下一个异常
        }
    }

    @Override
    public void previous() {
        try {
            if (player != null) {
                player.previous();
            }
        } catch (Exception e) {
            // 静默处理上一个异常
        }
    }

    @Override
    public void setVolume(double volume) {
        try {
            if (player != null) {
                player.setVolume(volume);
            }
        } catch (Exception e) {
            // 静默处理音量设置异常
        }
    }

    @Override
    public void setMuted(boolean muted) {
        try {
            if (player != null) {
                player.setMuted(muted);
            }
        } catch (Exception e) {
            // 静默处理静音异常
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        try {
            if (player != null) {
                player.seekTo(milliseconds);
            }
        } catch (Exception e) {
            // 静默处理跳转异常
        }
    }

    @Override
    public void record() {
        try {
            if (player != null) {
                player.record();
            }
        } catch (Exception e) {
            // 静默处理录制异常
        }
    }

    /**
     * The remote player takes no playback speed, so a speed change stops here.
     */
    @Override
    public void setSpeed(double speed) {
    }

    @Override
    public double getVolume() {
        try {
            return player != null ? player.getVolume() : 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Final and possibly null; since it is never replaced, a wrapper built with null does nothing
     * for its whole life.
     */
    public final PlayerBinder player;
}

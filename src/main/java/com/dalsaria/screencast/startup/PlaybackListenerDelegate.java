/*
 * Adapts a MediaPlayerStateListener stub to a PlaybackControl.PlaybackListener by calling one
 * listener method per event, and skips the call when the listener is null.
 */
package com.dalsaria.screencast.startup;

import app.mirror.MediaPlayerStateListener;
import app.playback.PlaybackControl;

/**
 * 把播放器状态回调转发给 PlaybackListener。
 */
public final class PlaybackListenerDelegate extends MediaPlayerStateListener.Stub {

    /**
     * Listener events are forwarded under different names, for example onPause calls onPlay and
     * onError calls onPause.
     */
    public PlaybackListenerDelegate(PlaybackControl.PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlay() {
        if (listener != null) {
            listener.onNext();
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onPrevious();
        }
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPlay();
        }
    }

    @Override
    public void onProgress(long progress) {
        if (listener != null) {
            listener.onSeek(progress);
        }
    }

    @Override
    public void onDuration(long duration) {
        if (listener != null) {
            listener.onProgress(duration);
        }
    }

    @Override
    public void onBuffering() {
        if (listener != null) {
            listener.onRecord();
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * May be null; every forwarding method checks it before calling.
     */
    public final PlaybackControl.PlaybackListener listener;
}

/*
 * A SurfaceView that plays one video through its own MediaPlayer and serves as a
 * MediaController.MediaPlayerControl. setVideoURI stores the source, but the player is built only
 * once a surface exists, so surfaceCreated calls openVideo again and surfaceDestroyed releases it.
 * currentState follows the player while targetState remembers what the caller asked for. start,
 * pause and seekTo issued before preparation only record intent, which onPrepared or
 * surfaceChanged carry out once the player is ready and the surface matches the video size.
 */
package app.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.util.Objects;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public final class VideoPlayerView2
        extends SurfaceView
        implements MediaController.MediaPlayerControl {
    /**
     * Idle is the literal 0, meaning no prepared player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_COMPLETED = 6;

    /**
     * 当前播放状态
     */
    public int currentState;
    /**
     * 目标播放状态
     */
    public int targetState;
    public final Context context;
    public int videoWidth;
    public int videoHeight;
    /**
     * Surface 宽度
     */
    public int surfaceWidth;
    /**
     * Surface 高度
     */
    public int surfaceHeight;
    public SurfaceHolder surfaceHolder;
    public Uri videoUri;
    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public int bufferPercentage;
    /**
     * -1 means the duration has not been read yet.
     */
    public int cachedDuration;
    public boolean canPauseFlag;
    public boolean canSeekBackwardFlag;
    public boolean canSeekForwardFlag;
    public MediaPlayer.OnErrorListener onErrorListener;
    /**
     * Pending seek in milliseconds for when the player becomes ready; 0 means none.
     */
    public int seekWhenReady;

    /**
     * Registers the surface callback that drives player creation and release.
     */
    public VideoPlayerView2(Context context) {
        super(context);
        currentState = 0;
        targetState = 0;
        surfaceHolder = null;
        mediaPlayer = null;
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;
        SurfaceHolder holder = getHolder();
        holder.addCallback(surfaceHolderCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }

    /**
     * 播放器是否处于播放状态。
     *
     * @return isInPlaybackState
     */
    public final boolean isInPlaybackState() {
        // True only for states 2 to 6; error, idle and preparing are excluded, so player queries
        // never reach an unready player.
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    /**
     * Without a surface, only sets up a visible push-buffer surface and waits for surfaceCreated;
     * with one, builds a player and starts asynchronous preparation.
     */
    public final void openVideo() {
        if (videoUri == null) {
            return;
        }

        if (surfaceHolder == null) {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setVisibility(VISIBLE);
        } else {
            // Broadcasts a pause command for the music service, then drops any earlier player
            // while keeping targetState so an earlier start request survives.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            context.sendBroadcast(intent);
            release(false);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
                cachedDuration = -1;
                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                mediaPlayer.setOnErrorListener(internalErrorListener);
                mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
                bufferPercentage = 0;
                mediaPlayer.setDataSource(context, videoUri);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepareAsync();
                currentState = STATE_PREPARING;
            } catch (Exception e) {
                Objects.toString(videoUri);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                internalErrorListener.onError(mediaPlayer, 1, 0);
            }
        }
    }

    /**
     * Does nothing without a player; targetState is cleared only when asked, as surfaceDestroyed
     * does.
     */
    public final void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }

    @Override
    public final boolean canPause() {
        return this.canPauseFlag;
    }

    @Override
    public final boolean canSeekBackward() {
        return this.canSeekBackwardFlag;
    }

    @Override
    public final boolean canSeekForward() {
        return this.canSeekForwardFlag;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercentage : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // Caches the first positive duration; outside playback it returns -1 and clears the cache,
        // and a player reporting 0 is asked again on each call.
        if (isInPlaybackState()) {
            if (this.cachedDuration > 0) {
                return this.cachedDuration;
            } else {
                this.cachedDuration = this.mediaPlayer.getDuration();
                return this.cachedDuration;
            }
        } else {
            this.cachedDuration = -1;
            return this.cachedDuration;
        }
    }

    /** 视频是否正在播放 */
    @Override
    public final boolean isPlaying() {
        return isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Exact sizes on both axes are taken as given; otherwise default measuring applies.
        if ((widthMode == MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onPrepared later resizes the buffer to the video's dimensions.
        getHolder().setFixedSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Always sets targetState to paused, cancelling a pending automatic start, even when nothing
     * is playing.
     */
    @Override
    public final void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            this.currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Positions below 1000 ms become 1000, so seekTo(0) and seekTo(300) both seek to 1000. A ready
     * player seeks now and the pending value is cleared to 0; otherwise it waits in seekWhenReady.
     */
    @Override
    public final void seekTo(int position) {
        int seekto = position;
        if (seekto < 1000) {
            seekto = 1000;
        }

        if (isInPlaybackState()) {
            mediaPlayer.seekTo(seekto);
            seekto = 0;
        }
        seekWhenReady = seekto;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.videoUri = uri;
        // Drops a pending seek left from an earlier source.
        this.seekWhenReady = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Before preparation only targetState changes, and onPrepared or surfaceChanged performs the
     * start.
     */
    @Override
    public final void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        this.targetState = STATE_PLAYING;
    }

    /** 播放器SurfaceHolder监听 */
    private final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        // Starts only when a player exists, a start was requested and the surface now equals the
        // video size, applying any pending seek first.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = targetState == STATE_PLAYING;
            boolean hasValidSize = (videoWidth == w) && (videoHeight == h);
            if ((mediaPlayer != null) && (isValidState) && (hasValidSize)) {
                if (seekWhenReady != 0) {
                    seekTo(seekWhenReady);
                }
                start();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            openVideo();
        }

        // Clearing the holder first makes a later openVideo wait for a new surface.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            getCurrentPosition();
            release(true);
        }
    };
    public final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
        }
    };
    /**
     * Notifies the external listener, then applies a pending seek, which runs at once because the
     * player now counts as ready.
     */
    public final MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            canPauseFlag = true;
            canSeekForwardFlag = true;
            canSeekBackwardFlag = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (seekWhenReady != 0) {
                seekTo(seekWhenReady);
            }
            // With no video size there is nothing to match the surface against, so a requested
            // start happens immediately.
            if ((videoWidth == 0) || (videoHeight == 0)) {
                if (targetState == STATE_PLAYING) {
                    start();
                }
                return;
            }
            // Playback starts here only if the surface already has the video size; otherwise
            // surfaceChanged starts it after the resize.
            getHolder().setFixedSize(videoWidth, videoHeight);
            if ((surfaceWidth == videoWidth) && (surfaceHeight == videoHeight) && (targetState == STATE_PLAYING)) {
                start();
            }
        }
    };
    /**
     * Ends with currentState 6 and targetState 5, so surfaceChanged will not restart playback.
     */
    public final MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            currentState = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };
    /**
     * Returning true marks the error handled, so MediaPlayer does not also call the completion
     * listener.
     */
    public final MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, what, extra);
            }
            return true;
        }
    };
    public final MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

}

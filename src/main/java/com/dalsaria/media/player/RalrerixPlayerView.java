/*
 * Hosts a SurfaceView in a FrameLayout and runs a RalrerixPlayer on it. Each open request becomes
 * a message on a Handler, and handleOpen polls until the surface callback reports a created
 * surface. It then builds the player, if needed, from the stored configuration, gives it an
 * OpenGL-wrapped surface and opens the URL. Player callbacks are re-posted to the same handler and
 * passed to the registered view listeners. Open success resizes the surface to the video's aspect
 * ratio and starts playback. Most other public methods forward to the player when one exists and
 * return a fixed default otherwise.
 */
package com.dalsaria.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaria.media.opengl.IOpenGLHelper;
import com.dalsaria.media.opengl.OpenGLHelperFactory;
import com.dalsaria.media.player.subtitle.SubtitleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RalrerixPlayerView extends FrameLayout {
    /**
     * Assigned in every constructor and never replaced. It is initialised when a surface is
     * created, sized on surface changes and released on surface destruction and in release(). Its
     * createSurface result is what the player renders into.
     */
    private final IOpenGLHelper openGLHelper;
    /**
     * Both listener lists are null until the first add and are set back to null by release(), so
     * every dispatch method checks for null first.
     */
    private List<PlayerListener> playerListenerList;
    private List<SubtitleListener> subtitleListenerList;
    /**
     * Null until the first handleOpen creates it. open() resets it to null when the type
     * configuration changes, and release() does the same, so the next handleOpen builds a fresh
     * player.
     */
    private RalrerixPlayer ralrerixPlayer;
    private SurfaceView surfaceView;
    /**
     * Collected by setOption and applied in handleOpen on every open. Applying them does not clear
     * the list, so each later open reapplies all of them in insertion order.
     */
    private List<Option> options;

    private String url;

    /**
     * These four fields hold the last configuration. open() compares the new values against them
     * to decide whether the existing player must be released, because they only reach the player
     * through its constructor.
     */
    private RalrerixPlayer.PlayType playType = RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO;
    private RalrerixPlayer.DemuxType demuxType = RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL;
    private RalrerixPlayer.DecodeType decodeType = RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE;
    private RalrerixPlayer.AudioOutputType audioOutputType = RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL;
    private boolean looping;

    /**
     * A value of 0 means the setting is not sent: handleOpen forwards probeSize and
     * maxAnalyzeDuration only when they are greater than 0. release() resets both to 0.
     */
    private long probeSize = 0L;
    private int maxAnalyzeDuration = 0;
    /**
     * bufferSize and readTimeout are applied to each player when handleOpen creates it.
     * setReadTimeout only stores its value, so it takes effect the next time a player is created.
     */
    private int bufferSize = 300;
    private int readTimeout = 30 * 1000;
    /**
     * Set by the SurfaceHolder callbacks and cleared by open() when smoothOpen is false.
     * handleOpen and resizeDisplayView do nothing useful until it is true.
     */
    private boolean surfaceCreated;
    private boolean smoothOpen;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * view, so every dispatch below runs on that thread.
     */
    private final Handler handler = new RalrerixPlayerViewHandler(this);

    /**
     * Static, and holds the view only weakly, so queued or delayed messages such as the 100 ms
     * open retries do not keep a detached view alive. Once the view is collected, messages are
     * silently dropped.
     */
    public static class RalrerixPlayerViewHandler extends Handler {

        private WeakReference<RalrerixPlayerView> ralrerixPlayerViewWeakReference;

        private RalrerixPlayerViewHandler(RalrerixPlayerView ralrerixPlayerView) {
            ralrerixPlayerViewWeakReference = new WeakReference<>(ralrerixPlayerView);
        }

        @Override
        public void handleMessage(Message msg) {

            // Any exception from a cast or from a listener is printed and swallowed, so it never
            // propagates out of handleMessage.
            try {
                RalrerixPlayerView ralrerixPlayerView;
                if (ralrerixPlayerViewWeakReference != null && (ralrerixPlayerView = ralrerixPlayerViewWeakReference.get()) != null) {
                    switch (msg.what) {
                        case MSG_OPEN:
                            ralrerixPlayerView.handleOpen((OpenParam) msg.obj);
                            break;
                        case MSG_OPEN_SUCCESS:
                            // openSuccess posts the int as obj, which autoboxes it to Integer; it
                            // is unboxed again here.
                            ralrerixPlayerView.handleOpenSuccess((Integer) msg.obj);
                            break;
                        case MSG_ERROR:
                            ralrerixPlayerView.handleError(msg.arg1, msg.arg2);
                            break;
                        case MSG_STATE_CHANGED:
                            ralrerixPlayerView.handleOnStateChanged(msg.arg1, msg.arg2);
                            break;
                        case MSG_VIDEO_PROPERTY_CHANGED:
                            ralrerixPlayerView.handleVideoPropertyChange((RalrerixPlayer.VideoProperty) msg.obj);
                            break;
                        case MSG_SUBTITLE:
                            ralrerixPlayerView.handleSubtitleData((SubtitleData) msg.obj);
                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each constructor must assign the final helper before init() runs, because init registers
     * surface callbacks that use it.
     */
    public RalrerixPlayerView(Context context) {
        super(context);
        openGLHelper = OpenGLHelperFactory.createOpenGLHelper();
        init();
    }

    public void open(String url) {
        // The defaults used here match the field defaults, so this overload only forces a new
        // player if an earlier open used different types. The -1 indices pass unchanged to
        // RalrerixPlayer.open.
        open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public RalrerixPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        openGLHelper = OpenGLHelperFactory.createOpenGLHelper();
        init();
    }

    public void open(String url, int audioIndex, int videoIndex, int subtitleIndex) {
        open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, audioIndex, videoIndex, subtitleIndex);
    }

    public RalrerixPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        openGLHelper = OpenGLHelperFactory.createOpenGLHelper();
        init();
    }

    public void open(String url, RalrerixPlayer.AudioOutputType audioOutputType) {
        open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, audioOutputType, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.DecodeType decodeType) {
        open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, decodeType, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.DemuxType demuxType) {
        open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, demuxType, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.PlayType playType) {
        open(url, playType, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.PlayType playType, RalrerixPlayer.DemuxType demuxType, RalrerixPlayer.DecodeType decodeType, RalrerixPlayer.AudioOutputType outputType) {
        open(url, playType, demuxType, decodeType, outputType, -1, -1, -1);
    }

    /**
     * Updates the stored configuration synchronously and defers the actual open to handleOpen
     * through the handler.
     */
    public void open(String url, RalrerixPlayer.PlayType playType, RalrerixPlayer.DemuxType demuxType, RalrerixPlayer.DecodeType decodeType, RalrerixPlayer.AudioOutputType outputType, int audioIndex, int videoIndex, int subtitleIndex) {
        this.url = url;
        if (surfaceView != null) {
            // Without smooth open, the surface is hidden and the flag cleared. handleOpen then
            // waits until the surfaceCreated callback sets the flag again.
            if (!smoothOpen) {
                surfaceView.setVisibility(GONE);
                surfaceCreated = false;
            }
        }
        // needClose becomes true if any of the four types differs from the stored one. Example:
        // after a default open, a call to open(url, someOtherAudioOutputType) releases the player,
        // and handleOpen constructs a new one with that output type.
        boolean needClose = false;
        if (this.playType != playType) {
            this.playType = playType;
            needClose = true;
        }
        if (this.demuxType != demuxType) {
            this.demuxType = demuxType;
            needClose = true;
        }
        if (this.decodeType != decodeType) {
            this.decodeType = decodeType;
            needClose = true;
        }

        if (this.audioOutputType != outputType) {
            this.audioOutputType = outputType;
            needClose = true;
        }

        // When no type changed, the existing player is kept, and handleOpen simply calls open on
        // it again with the new URL.
        if (needClose) {
            if (ralrerixPlayer != null) {
                ralrerixPlayer.release();
                ralrerixPlayer = null;
            }
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(VISIBLE);
        }
        // Dropping queued opens, including a pending 100 ms retry, makes the latest call win.
        // Example: open(a) and then open(b) before the surface exists leaves only b's OpenParam
        // being retried.
        handler.removeMessages(MSG_OPEN);
        handler.sendMessage(handler.obtainMessage(MSG_OPEN, new OpenParam(url, audioIndex, videoIndex, subtitleIndex)));
    }

    /**
     * Listeners are compared with equals, so a second add of the same listener is ignored.
     */
    public void addPlayerListener(PlayerListener playerListener) {
        if (playerListenerList == null) {
            playerListenerList = new ArrayList<>();
        }
        if (!playerListenerList.contains(playerListener)) {
            playerListenerList.add(playerListener);
        }
    }

    public void addSubtitleListener(SubtitleListener playerListener) {
        if (subtitleListenerList == null) {
            subtitleListenerList = new ArrayList<>();
        }
        if (!subtitleListenerList.contains(playerListener)) {
            subtitleListenerList.add(playerListener);
        }
    }

    /**
     * Clears both the view's option list and the player's, so the next open applies no options.
     */
    public void clearOption() {
        if (options != null) {
            options.clear();
            options = null;
        }
        if (ralrerixPlayer != null) {
            ralrerixPlayer.clearOption();
        }
    }

    /**
     * Removes every pending message: open retries, and player callbacks not yet delivered to
     * listeners. It then closes the player but keeps the object, so a later open reuses it.
     * Listeners and options are kept.
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (ralrerixPlayer != null) {
            ralrerixPlayer.close();
        }
    }

    public void closeAudioFilter() {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.closeAudioFilter();
        }
    }

    public void closeVideoFilter() {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.closeVideoFilter();
        }
    }

    public int getAudioChannels() {
        // Getters that read from the player return 0, null or -1 while no player exists. Track
        // index getters use -1.
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioChannels() : 0;
    }

    public String getAudioCodecName() {
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioCodecName() : null;
    }

    public String getAudioCodecProfile() {
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioCodecProfile() : null;
    }

    public int getAudioSampleRate() {
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioSampleRate() : 0;
    }

    public int getAudioTrackCount() {
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioTrackCount() : 0;
    }

    public int getAudioTrackIndex() {
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioTrackIndex() : -1;
    }

    public String[] getAudioTrackLanguage() {
        return ralrerixPlayer != null ? ralrerixPlayer.getAudioTrackLanguage() : null;
    }

    public long getBitRate() {
        return ralrerixPlayer != null ? ralrerixPlayer.getBitRate() : 0L;
    }

    public long getBufferPosition() {
        return ralrerixPlayer != null ? ralrerixPlayer.getBufferPosition() : 0L;
    }

    public int getBufferSize() {
        // Reports the player's value, not the stored bufferSize field, so it returns -1 before the
        // first open even after setBufferSize.
        return ralrerixPlayer != null ? ralrerixPlayer.getBufferSize() : -1;
    }

    public long getCurrentPosition() {
        return ralrerixPlayer != null ? ralrerixPlayer.getCurrentPosition() : 0L;
    }

    public RalrerixPlayer.DecodeType getDecodeType() {
        // Returns the stored field, which open() updates immediately, even before a player exists.
        return decodeType;
    }

    public int getDisplayHeight() {
        // Reports the surface view's laid-out size, which resizeDisplayView shrinks to the video's
        // aspect ratio, not the container's size.
        return surfaceView != null ? surfaceView.getHeight() : 0;
    }

    public int getDisplayWidth() {
        return surfaceView != null ? surfaceView.getWidth() : 0;
    }

    public long getDuration() {
        return ralrerixPlayer != null ? ralrerixPlayer.getDuration() : 0L;
    }

    public int getFPS() {
        return ralrerixPlayer != null ? ralrerixPlayer.getFPS() : 0;
    }

    public byte[] getFrame() {
        return ralrerixPlayer != null ? ralrerixPlayer.getFrame() : null;
    }

    public int getPixelFormat() {
        return ralrerixPlayer != null ? ralrerixPlayer.getPixelFormat() : -1;
    }

    public int getPlayerState() {
        return ralrerixPlayer != null ? ralrerixPlayer.getPlayerState() : 0;
    }

    public float getRate() {
        return ralrerixPlayer != null ? ralrerixPlayer.getRate() : 0f;
    }

    public int getSampleFormat() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSampleFormat() : -1;
    }

    public String getSubtitleCodecName() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSubtitleCodecName() : null;
    }

    public String getSubtitleCodecProfile() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSubtitleCodecProfile() : null;
    }

    public long getSubtitleDelay() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSubtitleDelay() : 0L;
    }

    public int getSubtitleTrackCount() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSubtitleTrackCount() : 0;
    }

    public int getSubtitleTrackIndex() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSubtitleTrackIndex() : -1;
    }

    public String[] getSubtitleTrackLanguage() {
        return ralrerixPlayer != null ? ralrerixPlayer.getSubtitleTrackLanguage() : null;
    }

    public String getUrl() {
        // Set on every open() call, even if the surface never becomes ready.
        return url;
    }

    public String getVideoCodecName() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoCodecName() : null;
    }

    public String getVideoCodecProfile() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoCodecProfile() : null;
    }

    public long getVideoDelay() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoDelay() : 0L;
    }

    public int getVideoHeight() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoHeight() : 0;
    }

    public int getVideoRotation() {
        return ralrerixPlayer != null ? ralrerixPlayer.getRotation() : 0;
    }

    public int getVideoTrackCount() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoTrackCount() : 0;
    }

    public int getVideoTrackIndex() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoTrackIndex() : -1;
    }

    public int getVideoWidth() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVideoWidth() : 0;
    }

    public int getVolume() {
        return ralrerixPlayer != null ? ralrerixPlayer.getVolume() : 0;
    }

    public void pause(boolean setPause) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.pause(setPause);
        }
    }

    public void release() {
        // Clears pending messages, listeners, options, the probe and analyze settings, the player
        // and the OpenGL helper. The types, bufferSize, readTimeout, looping, smoothOpen and url
        // keep their values. A later open builds a new player, and the helper is only initialised
        // again by a later surfaceCreated callback.
        handler.removeCallbacksAndMessages(null);
        if (playerListenerList != null) {
            playerListenerList.clear();
            playerListenerList = null;
        }
        if (subtitleListenerList != null) {
            subtitleListenerList.clear();
            subtitleListenerList = null;
        }
        if (options != null) {
            options.clear();
            options = null;
        }
        probeSize = 0L;
        maxAnalyzeDuration = 0;
        if (ralrerixPlayer != null) {
            ralrerixPlayer.release();
            ralrerixPlayer = null;
        }
        openGLHelper.release();
    }

    public void removePlayerListener(PlayerListener playerListener) {
        if (playerListenerList != null) {
            playerListenerList.remove(playerListener);
        }
    }

    public void removeSubtitleListener(SubtitleListener playerListener) {
        if (subtitleListenerList != null) {
            subtitleListenerList.remove(playerListener);
        }
    }

    public void reopen() {
        // Uses the stored types, so needClose stays false and the player is reused. Track indices
        // go back to -1 rather than the currently selected tracks.
        open(url, playType, demuxType, decodeType, audioOutputType, -1, -1, -1);
    }

    public void resizeDisplayView(int videoWidth, int videoHeight) {
        // Fits the video inside the container at its own aspect ratio. Gravity, CENTER by default,
        // places the smaller surface. Non-positive sizes or a surface that has not been created
        // make it a no-op.
        if (videoWidth > 0 && videoHeight > 0) {
            if (surfaceView != null && surfaceCreated) {
                int displayWidth = getWidth();
                int displayHeight = getHeight();
                float outputScale = (displayWidth * 1.0f) / displayHeight;
                float mediaScale = (videoWidth * 1.0F) / videoHeight;
                ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                // Example: a 1080x1920 container (0.5625) with 1920x1080 video (about 1.778) takes
                // this branch, giving 1080 wide and 1080 / 1.778 = 607 high. A 1920x1080 container
                // with 640x480 video (1.333) takes the else branch, giving 1080 * 1.333 = 1440
                // wide and 1080 high.
                if (outputScale <= mediaScale) {
                    lp.width = displayWidth;
                    lp.height = (int) ((displayWidth * 1.0f) / mediaScale);
                } else {
                    lp.width = (int) (displayHeight * mediaScale);
                    lp.height = displayHeight;
                }
                surfaceView.requestLayout();
            }
        }
    }

    public void seek(long timestamp) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.seek(timestamp);
        }
    }

    public void sendData(byte[] buffer, int length) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.sendData(buffer, length);
        }
    }

    public void setAudioFilter(String audioFilter) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setAudioFilter(audioFilter);
        }
    }

    public void setAudioTrackIndex(int audioIndex) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setAudioTrackIndex(audioIndex);
        }
    }

    public void setBufferSize(int bufferSize) {
        // Only 1 to 99999 is accepted; 0, negatives and 100000 or more are ignored. An accepted
        // value is also stored for players created later.
        if (bufferSize > 0 && bufferSize < 100000) {
            this.bufferSize = bufferSize;
            if (ralrerixPlayer != null) {
                ralrerixPlayer.setBufferSize(bufferSize);
            }
        }
    }

    public void setDisplayViewGravity(int gravity) {
        // Only has a visible effect when the surface is smaller than the container, which is the
        // case after resizeDisplayView.
        FrameLayout.LayoutParams layoutParam = (LayoutParams) surfaceView.getLayoutParams();
        layoutParam.gravity = gravity;
        surfaceView.requestLayout();
    }

    public void setLooping(boolean looping) {
        // Stored because handleOpenSuccess reapplies it before each play(), so it also covers
        // players created after this call.
        this.looping = looping;
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setLooping(looping);
        }
    }

    public void setMaxAnalyzeDuration(int maxAnalyzeDuration) {
        // Only stored; it reaches the player at the next handleOpen and only if greater than 0.
        // setProbeSize works the same way.
        this.maxAnalyzeDuration = maxAnalyzeDuration;
    }

    public void setOpenTimeout(long openTimeout) {
        // This setter, like the seek timeout, rate, volume, delay, filter, track and sync setters,
        // only forwards when a player exists. It stores nothing, so calls made before the first
        // open, or before a new player is created, are not applied to that player.
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setOpenTimeout(openTimeout);
        }
    }

    public void setOption(String key, String value, int type) {
        // Each call appends, even for a key already present. Both entries are then sent to the
        // player in order on the next open.
        if (options == null) {
            options = new ArrayList<>();
        }
        Option option = new Option(key, value, type);
        options.add(option);
    }

    public void setProbeSize(long probeSize) {
        this.probeSize = probeSize;
    }

    public void setRate(float rate) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setRate(rate);
        }
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setSeekTimeout(long seekTimeout) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSeekTimeout(seekTimeout);
        }
    }

    public void setSmoothOpen(boolean smoothOpen) {
        // Read only by open(), where true keeps the surface visible and the created flag set.
        this.smoothOpen = smoothOpen;
    }

    public void setSoundChannel(RalrerixPlayer.SoundChannel soundChannel) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSoundChannel(soundChannel);
        }
    }

    public void setSubtitleDelay(long delay) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSubtitleDelay(delay);
        }
    }

    public void setSubtitleTrackIndex(int subtitleIndex) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSubtitleTrackIndex(subtitleIndex);
        }
    }

    public void setSyncType(RalrerixPlayer.SyncType syncType) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSyncType(syncType);
        }
    }

    public void setVideoDelay(long timeDelay) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setVideoDelay(timeDelay);
        }
    }

    public void setVideoFilter(String videoFilter) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setVideoFilter(videoFilter);
        }
    }

    public void setVolume(int volume) {

        if (ralrerixPlayer != null) {
            ralrerixPlayer.setVolume(volume);
        }
    }

    /**
     * A snapshot of one open request, carried as msg.obj and re-posted unchanged on each retry in
     * handleOpen.
     */
    public static class OpenParam {
        private String url;
        private int audioTrackIndex;
        private int videoTrackIndex;
        private int subtitleTrackIndex;

        private OpenParam(String url, int audioTrackIndex, int videoTrackIndex, int subtitleTrackIndex) {
            this.url = url;
            this.audioTrackIndex = audioTrackIndex;
            this.videoTrackIndex = videoTrackIndex;
            this.subtitleTrackIndex = subtitleTrackIndex;
        }
    }

    /**
     * Passed as-is to RalrerixPlayer.setOption. flag holds the value given as setOption's type
     * argument.
     */
    public static class Option {
        private String key;
        private String value;
        private int flag;

        public Option(String key, String value, int flag) {
            this.key = key;
            this.value = value;
            this.flag = flag;
        }
    }

    /**
     * Codes dispatched by RalrerixPlayerViewHandler. MSG_OPEN comes from open() and its own
     * retries; the others come from the player callbacks below.
     */
    private static final int MSG_OPEN = 0;
    private static final int MSG_OPEN_SUCCESS = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_STATE_CHANGED = 3;
    private static final int MSG_SUBTITLE = 4;
    private static final int MSG_VIDEO_PROPERTY_CHANGED = 5;

    /**
     * The listener list is iterated directly, so a listener that adds or removes listeners during
     * a callback causes a ConcurrentModificationException. handleMessage catches it, and the
     * remaining listeners for that message are skipped.
     */
    private void handleError(int error, int errorExtra) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onError(error, errorExtra);
            }
        }
    }

    private void handleOnStateChanged(int state, int stateExtra) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onStateChanged(state, stateExtra);
            }
        }
    }

    /**
     * Runs on the handler thread. It waits for a usable surface by re-posting the same OpenParam
     * every 100 ms, with no limit on retries. Only a newer open(), which drops queued open
     * messages, or close() and release(), which remove all pending messages, stop the loop. The
     * null check on openParam comes after the surface check,
     * so a null param still waits for the surface and is then dropped.
     */
    private void handleOpen(OpenParam openParam) {
        // Retry later until the surface is ready
        if (surfaceView == null || !surfaceCreated) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_OPEN, openParam), 100);
            return;
        }
        if (openParam == null) {
            return;
        }
        // The player is built lazily with the current types. Buffer size, read timeout and the two
        // forwarding listeners are set only here, at creation.
        if (ralrerixPlayer == null) {
            ralrerixPlayer = new RalrerixPlayer(playType, demuxType, decodeType, audioOutputType);
            ralrerixPlayer.setBufferSize(bufferSize);
            ralrerixPlayer.setReadTimeout(readTimeout);
            ralrerixPlayer.addPlayerListener(playerListener);
            ralrerixPlayer.addSubtitleListener(subtitleListener);
        }
        // Runs on every open, not only at creation, so a reused player gets a surface wrapping the
        // holder's current Surface.
        if (surfaceView != null && surfaceView.getHolder() != null) {
            ralrerixPlayer.setSurface(openGLHelper.createSurface(surfaceView.getHolder().getSurface()));
        }

        // Options, probe size and analyze duration are sent before open so they apply to this
        // open.
        if (options != null && options.size() > 0) {
            for (Option option : options) {
                ralrerixPlayer.setOption(option.key, option.value, option.flag);
            }
        }
        if (probeSize > 0) {
            ralrerixPlayer.setProbeSize(probeSize);
        }
        if (maxAnalyzeDuration > 0) {
            ralrerixPlayer.setMaxAnalyzeDuration(maxAnalyzeDuration);
        }

        // The outcome reaches this view through playerListener, which posts MSG_OPEN_SUCCESS or
        // MSG_ERROR back to the handler.
        ralrerixPlayer.open(openParam.url, openParam.audioTrackIndex, openParam.videoTrackIndex, openParam.subtitleTrackIndex);
    }

    /**
     * Order: resize the surface to the reported video size, notify listeners, then apply the
     * stored looping flag and call play(). Listeners therefore run before playback is started.
     */
    private void handleOpenSuccess(int baseTimestamp) {

        resizeDisplayView(ralrerixPlayer.getVideoWidth(), ralrerixPlayer.getVideoHeight());
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.openSuccess(baseTimestamp);
            }
        }
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setLooping(looping);
            ralrerixPlayer.play();
        }
    }

    private void handleSubtitleData(SubtitleData subtitleData) {
        if (subtitleListenerList != null) {
            for (SubtitleListener subtitleListener : subtitleListenerList) {
                subtitleListener.onSubtitleData(subtitleData);
            }
        }
    }

    private void handleVideoPropertyChange(RalrerixPlayer.VideoProperty videoProperty) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onVideoPropertyChanged(videoProperty);
            }
        }
    }

    /**
     * The surface starts GONE, full size and centred; open() makes it visible. The surfaceCreated
     * callback sets the flag that lets a queued handleOpen proceed.
     */
    private void init() {
        surfaceCreated = false;
        surfaceView = new SurfaceView(getContext());
        surfaceView.setVisibility(GONE);
        FrameLayout.LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(layoutParam);
        addView(surfaceView);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openGLHelper.init(holder.getSurface(), new IOpenGLHelper.Callback() {
                    @Override
                    public void initResult(boolean isSuccess) {

                    }
                });
                // Set after the helper is initialised with the new surface. The next 100 ms retry
                // of handleOpen then proceeds.
                surfaceCreated = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Keeps the helper's output size in step with every surface size change.
                openGLHelper.setSurfaceSize(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // close() removes all pending messages, including any queued open, and closes the
                // player while keeping it for reuse.
                surfaceCreated = false;
                openGLHelper.release();
                close();
            }
        });
    }

    /**
     * Every player callback is packed into a message, using arg1/arg2 for ints and obj for
     * objects, so view listeners run on the handler's thread rather than the caller's.
     */
    private final RalrerixPlayer.PlayerListener playerListener = new RalrerixPlayer.PlayerListener() {
        @Override
        public void onError(int error, int extra) {
            handler.sendMessage(handler.obtainMessage(MSG_ERROR, error, extra));
        }

        @Override
        public void onStateChanged(int state, int stateExtra) {
            handler.sendMessage(handler.obtainMessage(MSG_STATE_CHANGED, state, stateExtra));
        }

        @Override
        public void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty) {
            Message message = handler.obtainMessage(MSG_VIDEO_PROPERTY_CHANGED);
            message.obj = videoProperty;
            handler.sendMessage(message);
        }

        @Override
        public void openSuccess(int baseTimestamp) {
            // The int is autoboxed to Integer as obj, and handleMessage casts it back.
            handler.sendMessage(handler.obtainMessage(MSG_OPEN_SUCCESS, baseTimestamp));
        }

    };


    /**
     * Subtitle data goes through the same handler as the player callbacks, so it stays in order
     * with them.
     */
    private final RalrerixPlayer.SubtitleListener subtitleListener = new RalrerixPlayer.SubtitleListener() {
        @Override
        public void onSubtitleData(SubtitleData subtitleData) {
            handler.sendMessage(handler.obtainMessage(MSG_SUBTITLE, subtitleData));
        }
    };

    /**
     * Receives each SubtitleData object the player reports, on the handler's thread.
     */
    public interface SubtitleListener {
        void onSubtitleData(SubtitleData subtitleData);
    }

    /**
     * View-level callbacks, each invoked from the handler after the matching player callback has
     * been posted.
     */
    public interface PlayerListener {
        void onError(int error, int errorExtra);

        void onStateChanged(int state, int stateExtra);

        void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty);

        void openSuccess(int baseTimestamp);

    }

}

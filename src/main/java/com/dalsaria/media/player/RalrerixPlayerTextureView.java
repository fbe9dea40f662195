/*
 * Wraps a RalrerixPlayer in a FrameLayout that adds a centred, full-size TextureView child. It
 * hands the player a Surface built from that view's SurfaceTexture and fits the view to the
 * video's aspect ratio. open() records the URL and settings and posts an open message. The handler
 * opens only once the SurfaceTexture exists, retrying until then, and creates the player lazily
 * with the stored buffer size, options, probe size and analyze duration. Player callbacks are
 * re-posted through the same handler, so listener lists and layout changes are handled on the
 * handler's looper thread.
 */
package com.dalsaria.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaria.media.player.subtitle.SubtitleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器视图控件 此控件会自动添加一个TextureView子控件在容器中
 */
public class RalrerixPlayerTextureView extends FrameLayout {

    /**
     * Stored at once by open, so getUrl and reopen use it even before the queued open has run.
     */
    private String url;
    /**
     * These four settings decide how the player is built. open compares new values against them
     * and releases the existing player when any differs, so the next open builds a fresh one.
     */
    private RalrerixPlayer.PlayType playType = RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO;//播放类型 音视频/音频
    private RalrerixPlayer.DemuxType demuxType = RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL;
    private RalrerixPlayer.DecodeType decodeType = RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE;//硬解码/软解码
    private RalrerixPlayer.AudioOutputType audioOutputType = RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL;
    /**
     * Replayed in insertion order onto the player at every open. Null until setOption is first
     * called, and again after clearOption or release.
     */
    private List<Option> options;//配置参数
    /**
     * Passed to the player at the next open only when greater than 0; release resets it to 0.
     */
    private long probeSize = 0L;//探测参数大小
    private int maxAnalyzeDuration = 0;//最大分析时长
    /**
     * Given to each newly created player; setBufferSize keeps it within 1 to 99999.
     */
    private int bufferSize = 300;//缓冲区大小
    /**
     * Applied by handleOpenSuccess just before play, and forwarded at once by setLooping when a
     * player exists.
     */
    private boolean looping;//播放结束是否循环播放

    /**
     * Message codes for the handler. The switch in handleMessage maps each one to a single handle
     * method and ignores any other code.
     */
    private static final int MSG_OPEN = 0;
    private static final int MSG_OPEN_SUCCESS = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_STATE_CHANGED = 3;
    private static final int MSG_SUBTITLE = 4;
    private static final int MSG_VIDEO_PROPERTY_CHANGED = 5;

    /**
     * Created lazily in handleOpen on the handler thread. Set back to null when open changes a
     * setting or on release, while close keeps the instance for reuse.
     */
    private RalrerixPlayer ralrerixPlayer;
    /**
     * Set when the TextureView's surface becomes available and cleared when it is destroyed;
     * handleOpen waits while it is null.
     */
    private SurfaceTexture surfaceTexture;

    private TextureView textureView;//显示控件
    private List<PlayerListener> playerListenerList;
    private List<SubtitleListener> subtitleListenerList;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view, and every message below is handled there.
     */
    private final Handler handler = new RalrerixPlayerTextureViewHandler(this);

    public RalrerixPlayerTextureView(Context context) {
        super(context);
        init();
    }

    public RalrerixPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RalrerixPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The shorthand overloads fill unspecified settings with audio-video, normal demux, hardware
     * decoding, OpenSL output and track indexes of -1. Passing those defaults still releases a
     * player that was built with other settings.
     */
    public void open(String url) {
        this.open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, int audioTrackIndex, int videoTrackIndex, int subtitleTrackIndex) {
        this.open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, audioTrackIndex, videoTrackIndex, subtitleTrackIndex);
    }

    public void open(String url, RalrerixPlayer.AudioOutputType audioOutputType) {
        this.open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, audioOutputType, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.DecodeType decodeType) {
        this.open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, decodeType, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.DemuxType demuxType) {
        this.open(url, RalrerixPlayer.PlayType.PLAY_TYPE_AUDIO_VIDEO, demuxType, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.PlayType playType) {
        this.open(url, playType, RalrerixPlayer.DemuxType.DEMUX_TYPE_NORMAL, RalrerixPlayer.DecodeType.DECODE_TYPE_HARDWARE, RalrerixPlayer.AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL, -1, -1, -1);
    }

    public void open(String url, RalrerixPlayer.PlayType playType, RalrerixPlayer.DemuxType demuxType, RalrerixPlayer.DecodeType decodeType, RalrerixPlayer.AudioOutputType audioOutputType) {
        this.open(url, playType, demuxType, decodeType, audioOutputType, -1, -1, -1);
    }

    /**
     * Compares the four settings by identity. Example: a view opened with hardware decoding and
     * then opened with software decoding releases its player here, so handleOpen builds a new one.
     * Reopening with the same settings keeps the player and only calls its open again.
     */
    public void open(String url, RalrerixPlayer.PlayType playType, RalrerixPlayer.DemuxType demuxType, RalrerixPlayer.DecodeType decodeType, RalrerixPlayer.AudioOutputType audioOutputType, int audioTrackIndex, int videoTrackIndex, int subtitleTrackIndex) {
        this.url = url;
        if (this.playType != playType || this.demuxType != demuxType || this.decodeType != decodeType || this.audioOutputType != audioOutputType) {
            this.playType = playType;
            this.demuxType = demuxType;
            this.decodeType = decodeType;
            this.audioOutputType = audioOutputType;
            if (ralrerixPlayer != null) {
                ralrerixPlayer.release();
                ralrerixPlayer = null;
            }
        }
        // Opening is posted rather than run directly so it can wait for the surface. The track
        // indexes travel with a snapshot of the URL in an OpenParam.
        handler.sendMessage(handler.obtainMessage(MSG_OPEN, new OpenParam(this.url, audioTrackIndex, videoTrackIndex, subtitleTrackIndex)));
    }

    /**
     * Runs on the handler thread and calls listeners in the order they were added.
     */
    private void handleError(int arg1, int arg2) {
        if (playerListenerList != null) {
            // A listener must not add or remove listeners from inside its callback. The for-each
            // loop would then throw ConcurrentModificationException, which handleMessage catches
            // and prints, and the remaining listeners would be skipped.
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onError(arg1, arg2);
            }
        }
    }

    private void handleOnStateChanged(int arg1, int arg2) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onStateChanged(arg1, arg2);
            }
        }
    }

    /**
     * Requires a surface. Without one, it reposts the same OpenParam after 100 ms, and close or
     * release removes that pending retry. With one, it reuses or creates the player, attaches a
     * new Surface, replays options and limits, and opens. A null OpenParam with a ready surface
     * does nothing.
     */
    private void handleOpen(OpenParam openParam) {
        if (surfaceTexture != null) {
            if (openParam != null) {
                if (ralrerixPlayer == null) {
                    // The listeners registered here are the inner adapters below, which turn
                    // player callbacks into handler messages.
                    ralrerixPlayer = new RalrerixPlayer(playType, demuxType, decodeType, audioOutputType);
                    ralrerixPlayer.setBufferSize(bufferSize);
                    ralrerixPlayer.addPlayerListener(playerListener);
                    ralrerixPlayer.addSubtitleListener(subtitleListener);
                }
                // A new Surface is wrapped around the current SurfaceTexture on every open, so a
                // texture recreated after destruction is picked up.
                ralrerixPlayer.setSurface(new Surface(surfaceTexture));
                if (options != null && options.size() > 0) {
                    for (Option option : options) {
                        ralrerixPlayer.setOption(option.key, option.value, option.flag);
                    }
                }
                // Zero or negative values skip the call and leave the player's own setting in
                // place.
                if (this.probeSize > 0) {
                    ralrerixPlayer.setProbeSize(probeSize);
                }
                if (this.maxAnalyzeDuration > 0) {
                    ralrerixPlayer.setMaxAnalyzeDuration(maxAnalyzeDuration);
                }
                ralrerixPlayer.open(openParam.url, openParam.audioTrackIndex, openParam.videoTrackIndex, openParam.subtitleTrackIndex);
            }
        } else {
            // Surface not ready yet, retry later
            handler.sendMessageDelayed(handler.obtainMessage(MSG_OPEN, openParam), 100L);
        }
    }

    /**
     * Runs when the player reports a successful open. The video size first fits the TextureView,
     * then listeners get openSuccess, and only after that are looping applied and play started.
     */
    private void handleOpenSuccess(int duration) {
        // This dereferences ralrerixPlayer before the null check below; the surrounding try in the
        // handler catches any exception thrown here.
        resizeDisplayView(ralrerixPlayer.getVideoWidth(), ralrerixPlayer.getVideoHeight());
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.openSuccess(duration);
            }
        }
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setLooping(looping);
            ralrerixPlayer.play();
        }
    }

    /**
     * Delivers each SubtitleData, unchanged, to every subtitle listener in the order they were
     * added.
     */
    private void handleSubtitleData(SubtitleData subtitleData) {
        if (subtitleListenerList != null) {
            for (SubtitleListener listener : subtitleListenerList) {
                listener.onSubtitleData(subtitleData);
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
     * Called by every constructor. It builds the TextureView child, filling and centred in the
     * container, so resizeDisplayView and setDisplayViewGravity can later shrink and place it.
     */
    private void init() {
        textureView = new TextureView(getContext());
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
        addView(textureView);
        textureView.setVisibility(View.VISIBLE);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Only stored here; a pending open retry picks it up on its next attempt.
                surfaceTexture = surface;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Clearing first makes any later open wait again. close then drops queued
                // messages, including open retries, and closes the player while keeping it.
                surfaceTexture = null;
                close();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Creates the list lazily; a listener already present (by equals) is not added twice.
     */
    public void addPlayerListener(PlayerListener playerListener) {
        if (playerListenerList == null) {
            playerListenerList = new ArrayList<>();
        }
        if (!playerListenerList.contains(playerListener)) playerListenerList.add(playerListener);
    }

    public void addSubtitleListener(SubtitleListener subtitleListener) {
        if (subtitleListenerList == null) {
            subtitleListenerList = new ArrayList<>();
        }
        if (!subtitleListenerList.contains(subtitleListener)) subtitleListenerList.add(subtitleListener);
    }

    /**
     * Drops the stored options so later opens replay none, and asks an existing player to clear
     * its own.
     */
    public void clearOption() {
        if (options != null) {
            options.clear();
        }
        options = null;
        if (ralrerixPlayer != null) {
            ralrerixPlayer.clearOption();
        }
    }


    /**
     * Removes every queued message, so pending opens, retries and undelivered player callbacks are
     * dropped. It then closes the player without releasing it, and a later open reuses it.
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (ralrerixPlayer != null) {
            ralrerixPlayer.close();
        }
    }

    public void closeAudioFilter() {
        if (ralrerixPlayer != null) ralrerixPlayer.closeAudioFilter();
    }

    public void closeVideoFilter() {
        if (ralrerixPlayer != null) ralrerixPlayer.closeVideoFilter();
    }

    /**
     * Like the other player getters, returns a fixed fallback when no player exists: 0 here, -1
     * for indexes and formats, null for names, frames and arrays.
     */
    public int getAudioChannels() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioChannels();
        }
        return 0;
    }

    public String getAudioCodecName() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioCodecName();
        }
        return null;
    }

    public String getAudioCodecProfile() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioCodecProfile();
        }
        return null;
    }

    public int getAudioSampleRate() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioSampleRate();
        }
        return 0;
    }

    public int getAudioTrackCount() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioTrackCount();
        }
        return 0;
    }

    public int getAudioTrackIndex() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioTrackIndex();
        }
        return -1;
    }

    public String[] getAudioTrackLanguage() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getAudioTrackLanguage();
        }
        return null;
    }

    public long getBitRate() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getBitRate();
        }
        return 0L;
    }

    public long getBufferPosition() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getBufferPosition();
        }
        return 0L;
    }

    /**
     * Without a player this returns -1, not the stored bufferSize field.
     */
    public int getBufferSize() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getBufferSize();
        }
        return -1;
    }

    public long getCurrentPosition() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getCurrentPosition();
        }
        return 0L;
    }

    /**
     * Returns the last requested decode type, even before any player exists.
     */
    public RalrerixPlayer.DecodeType getDecodeType() {
        return decodeType;
    }

    /**
     * Reports the TextureView's own size, which resizeDisplayView may make smaller than this
     * container.
     */
    public int getDisplayHeight() {
        if (textureView != null) {
            return textureView.getHeight();
        }
        return 0;
    }

    public int getDisplayWidth() {
        if (textureView != null) {
            return textureView.getWidth();
        }
        return 0;
    }

    public long getDuration() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getDuration();
        }
        return 0L;
    }

    public int getFPS() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getFPS();
        }
        return 0;
    }

    public byte[] getFrame() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getFrame();
        }
        return null;
    }

    public int getPixelFormat() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getPixelFormat();
        }
        return -1;
    }

    public int getPlayerState() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getPlayerState();
        }
        return 0;
    }

    public float getRate() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getRate();
        }
        return 0f;
    }

    public int getSampleFormat() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSampleFormat();
        }
        return -1;
    }

    public String getSubtitleCodecName() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSubtitleCodecName();
        }
        return null;
    }

    public String getSubtitleCodecProfile() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSubtitleCodecProfile();
        }
        return null;
    }

    public long getSubtitleDelay() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSubtitleDelay();
        }
        return 0L;
    }

    public int getSubtitleTrackCount() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSubtitleTrackCount();
        }
        return 0;
    }

    public int getSubtitleTrackIndex() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSubtitleTrackIndex();
        }
        return -1;
    }

    public String[] getSubtitleTrackLanguage() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getSubtitleTrackLanguage();
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoCodecName() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoCodecName();
        }
        return null;
    }

    public String getVideoCodecProfile() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoCodecProfile();
        }
        return null;
    }

    public long getVideoDelay() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoDelay();
        }
        return 0L;
    }

    public int getVideoHeight() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoHeight();
        }
        return 0;
    }

    public int getVideoTrackCount() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoTrackCount();
        }
        return 0;
    }

    public int getVideoTrackIndex() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoTrackIndex();
        }
        return -1;
    }

    public int getVideoWidth() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVolume() {
        if (ralrerixPlayer != null) {
            return ralrerixPlayer.getVolume();
        }
        return 0;
    }

    public void pause(boolean pause) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.pause(pause);
        }
    }

    /**
     * Drops queued messages, all listeners, options, probe size and analyze duration, then
     * releases the player. Buffer size, looping, URL and the four settings are kept, so a later
     * open builds a new player with them.
     */
    public void release() {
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
    }

    public void removePlayerListener(PlayerListener playerListener) {
        if (playerListenerList != null) {
            playerListenerList.remove(playerListener);
        }
    }

    public void removeSubtitleListener(SubtitleListener subtitleListener) {
        if (subtitleListenerList != null) {
            subtitleListenerList.remove(subtitleListener);
        }
    }

    /**
     * Opens the stored URL again with the current settings, so the existing player is kept, and
     * resets the track indexes to -1.
     */
    public void reopen() {
        open(url, playType, demuxType, decodeType, audioOutputType, -1, -1, -1);
    }

    /**
     * Fits the TextureView inside this container at the video's aspect ratio. Example: a 1080x1920
     * container (0.5625) with a 1920x1080 video (about 1.778) takes the first branch, giving 1080
     * wide and (int)(1080 / 1.778) = 607 high. A 1920x1080 container with a 640x480 video (about
     * 1.333) takes the second branch, giving 1080 high and 1440 wide.
     */
    public void resizeDisplayView(int videoWidth, int videoHeight) {

        // A zero or negative video size leaves the layout unchanged.
        if (videoWidth <= 0 || videoHeight <= 0 || textureView == null) {
            return;
        }

        int displayViewWidth = getWidth();
        int displayViewHeight = getHeight();
        int changedWidth;
        int changedHeight;
        // If the container height is 0, this is infinity or NaN, the comparison below is false,
        // and the else branch sets both sizes to 0.
        float ratio1 = displayViewWidth * 1F / displayViewHeight;
        float ratio2 = videoWidth * 1F / videoHeight;
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        // When the container is relatively taller than the video, widths are matched and the
        // height shrinks; otherwise heights are matched and the width shrinks.
        if (ratio1 <= ratio2) {
            changedWidth = displayViewWidth;
            changedHeight = (int) (changedWidth / ratio2);
            layoutParams.width = changedWidth;
            layoutParams.height = changedHeight;
        } else {
            changedHeight = displayViewHeight;
            changedWidth = (int) (changedHeight * ratio2);
            layoutParams.width = changedWidth;
            layoutParams.height = changedHeight;
        }
        // The gravity from init or setDisplayViewGravity then places the smaller view inside the
        // container.
        textureView.requestLayout();
    }

    /**
     * This and the other forward-only setters are dropped when no player exists. That includes the
     * time between open and the moment its queued message creates the first player.
     */
    public void seek(long msec) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.seek(msec);
        }
    }

    public void sendData(byte[] data, int len) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.sendData(data, len);
        }
    }

    public void setAudioFilter(String filterDesc) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setAudioFilter(filterDesc);
        }
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setAudioTrackIndex(audioTrackIndex);
        }
    }

    /**
     * Accepts 1 to 99999 only; other values are ignored without error. An accepted value is stored
     * for future players and forwarded to a current one.
     */
    public void setBufferSize(int bufferSize) {
        if (bufferSize > 0 && bufferSize < 100000) {
            this.bufferSize = bufferSize;
            if (ralrerixPlayer != null) {
                ralrerixPlayer.setBufferSize(bufferSize);
            }
        }
    }

    /**
     * The cast holds because init gives the TextureView FrameLayout.LayoutParams. The gravity only
     * shows once resizeDisplayView has made the view smaller than the container.
     */
    public void setDisplayViewGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
        layoutParams.gravity = gravity;
        textureView.requestLayout();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setLooping(looping);
        }
    }

    /**
     * Only stored; it takes effect at the next open, and only when greater than 0.
     */
    public void setMaxAnalyzeDuration(int maxAnalyzeDuration) {
        this.maxAnalyzeDuration = maxAnalyzeDuration;
    }

    /**
     * Not stored: if called before the first open message has been handled, or after release, the
     * timeout is lost.
     */
    public void setOpenTimeout(long timeout) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setOpenTimeout(timeout);
        }
    }

    /**
     * Appends without checking the key, so repeated keys all reach the player in the order added
     * at each later open. An already-open player is not updated.
     */
    public void setOption(String key, String value, int flag) {
        if (options == null) {
            options = new ArrayList<>();
        }
        Option option = new Option(key, value, flag);
        options.add(option);
    }

    /**
     * Like setMaxAnalyzeDuration, only stored and applied at the next open when greater than 0.
     */
    public void setProbeSize(long probeSize) {
        this.probeSize = probeSize;
    }

    public void setRate(float rate) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setRate(rate);
        }
    }

    public void setReadTimeout(long timeout) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setReadTimeout(timeout);
        }
    }

    public void setSeekTimeout(long timeout) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSeekTimeout(timeout);
        }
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

    public void setSubtitleTrackIndex(int subtitleTrackIndex) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSubtitleTrackIndex(subtitleTrackIndex);
        }
    }

    public void setSyncType(RalrerixPlayer.SyncType syncType) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setSyncType(syncType);
        }
    }

    public void setVideoDelay(long delay) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setVideoDelay(delay);
        }
    }

    public void setVideoFilter(String filterDesc) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setVideoFilter(filterDesc);
        }
    }

    public void setVolume(int percent) {
        if (ralrerixPlayer != null) {
            ralrerixPlayer.setVolume(percent);
        }
    }

    /**
     * Adapter given to the player: each callback only posts a message, so the view's listeners run
     * on the handler's thread. Error and state values travel in arg1 and arg2. The duration is
     * boxed into obj, matching the Integer cast in handleMessage.
     */
    private final RalrerixPlayer.PlayerListener playerListener = new RalrerixPlayer.PlayerListener() {

        @Override
        public void onError(int code, int error) {
            handler.sendMessage(handler.obtainMessage(MSG_ERROR, code, error));
        }

        @Override
        public void onStateChanged(int lastState, int currentState) {
            handler.sendMessage(handler.obtainMessage(MSG_STATE_CHANGED, lastState, currentState));
        }

        @Override
        public void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty) {
            Message msg = handler.obtainMessage(MSG_VIDEO_PROPERTY_CHANGED);
            msg.obj = videoProperty;
            handler.sendMessage(msg);
        }

        @Override
        public void openSuccess(int duration) {
            handler.sendMessage(handler.obtainMessage(MSG_OPEN_SUCCESS, duration));
        }
    };

    /**
     * Posts each subtitle item to the handler, so subtitle listeners also run on the handler
     * thread.
     */
    private final RalrerixPlayer.SubtitleListener subtitleListener = new RalrerixPlayer.SubtitleListener() {

        @Override
        public void onSubtitleData(SubtitleData subtitleData) {
            handler.sendMessage(handler.obtainMessage(MSG_SUBTITLE, subtitleData));
        }
    };

    /**
     * Holds the view only weakly, so queued messages do not keep it alive. Messages that arrive
     * after the view has been collected are ignored.
     */
    public static class RalrerixPlayerTextureViewHandler extends Handler {

        private WeakReference<RalrerixPlayerTextureView> ralrerixPlayerTextureViewWeakReference;

        private RalrerixPlayerTextureViewHandler(RalrerixPlayerTextureView ralrerixPlayerTextureView) {
            ralrerixPlayerTextureViewWeakReference = new WeakReference<>(ralrerixPlayerTextureView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any exception from a handle method is printed and swallowed, so the looper keeps
            // running and the rest of that message's work is skipped.
            try {
                if (ralrerixPlayerTextureViewWeakReference != null) {
                    RalrerixPlayerTextureView ralrerixPlayerTextureView = ralrerixPlayerTextureViewWeakReference.get();
                    if (ralrerixPlayerTextureView != null) {
                        switch (msg.what) {
                            case MSG_OPEN:
                                ralrerixPlayerTextureView.handleOpen((OpenParam) msg.obj);
                                break;
                            case MSG_OPEN_SUCCESS:
                                ralrerixPlayerTextureView.handleOpenSuccess((Integer) msg.obj);
                                break;
                            case MSG_ERROR:
                                ralrerixPlayerTextureView.handleError(msg.arg1, msg.arg2);
                                break;
                            case MSG_STATE_CHANGED:
                                ralrerixPlayerTextureView.handleOnStateChanged(msg.arg1, msg.arg2);
                                break;
                            case MSG_SUBTITLE:
                                ralrerixPlayerTextureView.handleSubtitleData((SubtitleData) msg.obj);
                                break;
                            case MSG_VIDEO_PROPERTY_CHANGED:
                                ralrerixPlayerTextureView.handleVideoPropertyChange((RalrerixPlayer.VideoProperty) msg.obj);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface SubtitleListener {
        void onSubtitleData(SubtitleData subtitleData);
    }

    public interface PlayerListener {

        /**
         * Receives the player's two error ints unchanged, through arg1 and arg2.
         */
        void onError(int errorCode, int playerState);

        void onStateChanged(int lastState, int currentState);

        void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty);

        void openSuccess(int duration);
    }

    /**
     * Immutable snapshot of one open request. A retried open reuses it, so the URL and track
     * indexes stay those of the original call.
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
     * One stored key, value and flag, passed as given to the player's setOption at each open.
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
}

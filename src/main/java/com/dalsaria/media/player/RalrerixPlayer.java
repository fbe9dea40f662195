/*
 * Wraps a native media engine behind a Java player API, keyed by the handle that nativeInit
 * returns. Most public methods pass that handle straight to a native call. open and seek run their
 * native work on a cached thread pool. The native side reports back through private callbacks that
 * post messages to a Handler, and the Handler delivers them to the registered listeners on its own
 * Looper thread. The private MediaCodec and AudioTrack methods, which have no Java callers, let
 * the native side create, feed, drain, flush and release a video decoder, an audio decoder and an
 * audio sink. Each of these resources is guarded by its own lock.
 */
package com.dalsaria.media.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.dalsaria.media.player.subtitle.SubtitleData;
import com.dalsaria.media.utils.MediaCodecUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RalrerixPlayer {
    /**
     * Media-type codes are 1000, 1001 and 1002, for audio-video, audio only and video only.
     */
    public static final int MEDIA_TYPE_AUDIO_VIDEO = 1000;
    public static final int MEDIA_TYPE_AUDIO = MEDIA_TYPE_AUDIO_VIDEO + 1;
    public static final int MEDIA_TYPE_VIDEO = MEDIA_TYPE_AUDIO + 1;
    /**
     * Player state codes run 0 through 7 in declaration order. getPlayerState returns the native
     * state as one of these codes, and the guards in pause, seek and the track setters compare it
     * with OPENING (1) and SEEKING (5).
     */
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_OPENING = PLAYER_STATE_IDLE + 1;
    public static final int PLAYER_STATE_READY = PLAYER_STATE_OPENING + 1;
    public static final int PLAYER_STATE_PLAYING = PLAYER_STATE_READY + 1;
    public static final int PLAYER_STATE_PAUSED = PLAYER_STATE_PLAYING + 1;
    public static final int PLAYER_STATE_SEEKING = PLAYER_STATE_PAUSED + 1;
    /**
     * COMPETE (6) marks playback as finished. With looping on, handleOnStateChanged answers it
     * with seek(0) instead of notifying listeners.
     */
    public static final int PLAYER_STATE_COMPETE = PLAYER_STATE_SEEKING + 1;
    public static final int PLAYER_STATE_CLOSED = PLAYER_STATE_COMPETE + 1;
    /**
     * 错误类型
     * 播放器部分函数已经被废弃，下列错误不再返回。
     */
    @Deprecated
    public static final int ERROR_UNKNOW = -1;
    /**
     * The codes after ERROR_UNKNOW count down from -1001: OPEN_FAILED is -1 - 1000 = -1001,
     * SEEK_FAILED is -1002, and so on down to BUFFER_EMPTY at -1007.
     */
    @Deprecated
    public static final int ERROR_OPEN_FAILED = ERROR_UNKNOW - 1000;
    @Deprecated
    public static final int ERROR_SEEK_FAILED = ERROR_OPEN_FAILED - 1;
    @Deprecated
    public static final int ERROR_AUDIO_DECODE = ERROR_SEEK_FAILED - 1;
    @Deprecated
    public static final int ERROR_VIDEO_DECODE = ERROR_AUDIO_DECODE - 1;
    @Deprecated
    public static final int ERROR_OPEN_AUDIO_FILTER = ERROR_VIDEO_DECODE - 1;
    @Deprecated
    public static final int ERROR_OPEN_VIDEO_FILTER = ERROR_OPEN_AUDIO_FILTER - 1;
    @Deprecated
    public static final int ERROR_BUFFER_EMPTY = ERROR_OPEN_VIDEO_FILTER - 1;
    private static final String TAG = "RalrerixPlayer";
    /**
     * Track-type codes for releaseMediaCodec and flushMediaCodec: 2 selects the video codec and 1
     * the audio codec. sendPacket and dequeueOutputBuffer compare against the literal 2 with the
     * same meaning.
     */
    private static final int MEDIACODEC_VIDEO = 2;
    private static final int MEDIACODEC_AUDIO = 1;
    /**
     * Message codes 1 through 6. Each callback from the native side posts one of them, and
     * RalrerixPlayerHandler.handleMessage switches on it.
     */
    private static final int MSG_OPEN_SUCCESS = 1;
    private static final int MSG_ERROR = MSG_OPEN_SUCCESS + 1;
    private static final int MSG_SEEK = MSG_ERROR + 1;
    private static final int MSG_STATE_CHANGED = MSG_SEEK + 1;
    private static final int MSG_SUBTITLE = MSG_STATE_CHANGED + 1;
    private static final int MSG_VIDEO_PROPERTY_CHANGE = MSG_SUBTITLE + 1;
    /**
     * Separate locks for the AudioTrack, the video codec and the audio codec, so a thread working
     * on one of them never waits on the others.
     */
    private final Object audioTrackLock = new Object();
    private final Object mediaCodecLock = new Object();
    private final Object audioMediaCodecLock = new Object();
    /**
     * Handler() binds to the Looper of the thread that constructs the player, so all listener
     * callbacks run on that thread. The constructing thread must therefore have a Looper.
     */
    private final Handler handler = new RalrerixPlayerHandler(this);
    /**
     * Player Data
     */
    private long playerId;
    private String url;
    private Surface surface;
    private List<PlayerListener> playerListenerList;
    private List<SubtitleListener> subtitleListenerList;
    /**
     * A single instance is reused for every seek. handleSeek stores the target time in it just
     * before submitting it to the pool.
     */
    private SeekTask seekTask = new SeekTask();
    private boolean looping;
    /**
     * Runs OpenTask and SeekTask off the caller's thread. release sets this to null, after which
     * open and handleSeek do nothing.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Video MediaCodec
     */
    private MediaCodec mediaCodec;
    /**
     * Output format shared by both tracks. dequeueOutputBuffer caches it on the first dequeued
     * buffer and replaces it on INFO_OUTPUT_FORMAT_CHANGED.
     */
    private MediaFormat outputFormat;
    /**
     * Video BufferInfo, filled by dequeueOutputBuffer and render. It is recreated by each
     * initMediaCodec and set to null when the video codec is released.
     */
    private MediaCodec.BufferInfo info;
    private MediaFormat mediaFormat;
    /**
     * Video format keys collected by setOption from options prefixed "mediacodec-". Each value is
     * parsed as an int when the next video codec is created.
     */
    private Map<String, String> videoMediaCodecExtraParam;
    /**
     * Audio MediaCodec Decode
     */
    private MediaCodec audioMediaCodec;
    private MediaFormat audioMediaFormat;
    private MediaCodec.BufferInfo audioInfo;
    private AudioTrack audioTrack;
    private CodecMediaFormatListener codecMediaFormatListener;
    /**
     * Per-packet rewriter for the audio decoder. initAudioMediaCodec sets it, sendPacket applies
     * it to audio packets, and flushMediaCodec resets it.
     */
    private ICodeSpecificDataHelper codeSpecificDataHelper;
    /**
     * Debug
     */
    private boolean enableDump = false;
    private FileOutputStream outputStream;

    static {
        // Loads the native library when the class initializes, before any native method can be
        // called.
        System.loadLibrary("leradmedia");
    }

    /**
     * Defaults to audio and video, normal demuxing and hardware decoding, with OpenSL as the
     * output.
     */
    public RalrerixPlayer() {
        this(AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL);
    }

    public RalrerixPlayer(AudioOutputType audioOutputType) {
        this(PlayType.PLAY_TYPE_AUDIO_VIDEO, DemuxType.DEMUX_TYPE_NORMAL, DecodeType.DECODE_TYPE_HARDWARE, audioOutputType);
    }

    public RalrerixPlayer(DecodeType decodeType) {
        this(PlayType.PLAY_TYPE_AUDIO_VIDEO, DemuxType.DEMUX_TYPE_NORMAL, decodeType, AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL);
    }

    public RalrerixPlayer(DemuxType demuxType) {
        this(PlayType.PLAY_TYPE_AUDIO_VIDEO, demuxType, DecodeType.DECODE_TYPE_HARDWARE, AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL);
    }

    public RalrerixPlayer(PlayType playType) {
        this(playType, DemuxType.DEMUX_TYPE_NORMAL, DecodeType.DECODE_TYPE_HARDWARE, AudioOutputType.AUDIO_OUTPUT_TYPE_OPENSL);
    }

    /**
     * Each enum is passed by ordinal, so reordering the constants of PlayType, DemuxType,
     * DecodeType or AudioOutputType changes what the native side receives.
     */
    public RalrerixPlayer(PlayType playType, DemuxType demuxType, DecodeType decodeType, AudioOutputType audioOutputType) {
        playerId = nativeInit(playType.ordinal(), demuxType.ordinal(), decodeType.ordinal(), audioOutputType.ordinal());
    }

    /**
     * Returns the native handle that every later native call takes as playerId.
     */
    private native long nativeInit(int mediaType, int demuxType, int decodeType, int ao);

    private native void nativeRelease(long playerId);

    private native void nativeOpen(long playerId, String inputPath, int audioIndex, int videoIndex, int subtitleIndex);

    private native void nativePlay(long playerId);

    private native void nativeShutDown(long playerId);

    private native void nativeClose(long playerId);

    private native void nativeSeek(long playerId, long pos);

    private native void nativeSetOption(long playerId, String optionKey, String optionValue, int optionValueType);


    private native byte[] nativeGetFrame(long playerId);

    private native long nativeGetCurrentTimeMillis(long playerId);

    private native long nativeGetTotalTimeMillis(long playerId);

    private native void nativeSetSurface(long playerId, Surface surface);

    private native void nativePause(long playerId, boolean pause);

    private native int nativeGetAudioTrackCount(long playerId);

    private native int nativeGetVideoTrackCount(long playerId);

    private native int nativeGetSubtitleTrackCount(long playerId);

    private native void nativeSetAudioTrackIndex(long playerId, int audioTrackIndex);


    private native int nativeGetAudioTrackIndex(long playerId);


    private native void nativeSetSubtitleTrackIndex(long playerId, int subtitleTrackIndex);


    private native int nativeGetSubtitleTrackIndex(long playerId);

    private native int nativeGetVideoTrackIndex(long playerId);


    private native int nativeGetVideoWidth(long playerId);

    private native int nativeGetVideoHeight(long playerId);

    private native int nativeGetFPS(long playerId);

    private native int nativeGetRotation(long playerId);

    private native long nativeGetBitRate(long playerId);

    private native String nativeGetVideoCodecName(long playerId);

    private native String nativeGetVideoCodecProfile(long playerId);

    private native int nativeGetPixelFormat(long playerId);


    private native int nativeGetAudioSampleRate(long playerId);

    private native int nativeGetAudioChannels(long playerId);

    private native int nativeGetSampleFormat(long playerId);

    private native String nativeGetAudioCodecName(long playerId);

    private native String nativeGetAudioCodecProfile(long playerId);

    private native String nativeGetSubtitleCodecName(long playerId);

    private native String nativeGetSubtitleCodecProfile(long playerId);

    private native long nativeGetVideoDelay(long playerId);

    private native long nativeGetSubtitleDelay(long playerId);

    private native String[] nativeGetAudioTrackLanguage(long playerId);

    private native String[] nativeGetSubtitleTrackLanguage(long playerId);

    private native void nativeSendData(long playerId, byte[] buffer, int length);

    private native void nativeSetRate(long playerId, int rate);

    private native int nativeGetRate(long playerId);

    private native void nativeSetSyncType(long playerId, int syncType);

    private native void nativeSetSoundChannel(long playerId, int soundChannel);

    private native void nativeSetVolume(long playerId, int volume);

    private native int nativeGetVolume(long playerId);

    private native void nativeSetVideoFilter(long playerId, String filterDesc);

    private native void nativeSetAudioFilter(long playerId, String filterDesc);

    private native void nativeCloseVideoFilter(long playerId);


    private native void nativeCloseAudioFilter(long playerId);

    private native void nativeSetOpenTimeout(long playerId, long openTimeout);

    private native void nativeSetReadTimeout(long playerId, long readTimeout);

    private native void nativeSetSeekTimeout(long playerId, long seekTimeout);

    private native int nativeGetBufferSize(long playerId);

    private native void nativeSetBufferSize(long playerId, int bufferSize);

    private native void nativeSetVideoDelay(long playerId, long videoDelay);

    private native void nativeSetSubtitleDelay(long playerId, long subtitleDelay);

    private native long nativeGetBufferTimeMillis(long playerId);

    private native int nativeGetPlayerState(long playerId);

    private native void nativeSetProxy(long playerId, String proxyUrl);

    private native void nativeClearOption(long playerId);

    private native void nativeSetMaxAnalyzeDuration(long playerId, int maxAnalyzeDuration);

    private native void nativeSetProbeSize(long playerId, long probeSize);


    /********************** 以下方法由 JNI 调用 *********************/
    private void openSuccess(int type) {
        Log.d(TAG, "openSuccess: " + type);
        // The type is boxed into msg.obj, and handleMessage unboxes it with an Integer cast on the
        // handler thread.
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_SUCCESS, Integer.valueOf(type)));
    }

    private void onSubtitleData(int type, int startTimeUs, int endTimeUs, byte[] data, int x, int y, int w, int h) {
        // Copies the native subtitle fields into one object so listeners get it on the handler
        // thread rather than on the calling native thread.
        SubtitleData subtitleData = new SubtitleData();
        subtitleData.setType(type);
        subtitleData.setStartTimeUs(startTimeUs);
        subtitleData.setEndTimeUs(endTimeUs);
        subtitleData.setData(data);
        subtitleData.setX(x);
        subtitleData.setY(y);
        subtitleData.setWidth(w);
        subtitleData.setHeight(h);
        handler.sendMessage(handler.obtainMessage(MSG_SUBTITLE, subtitleData));
    }

    private void onStateChanged(int state, int oldState) {
        Log.d(TAG, "player newState: " + state + " oldState: " + oldState);
        // Both states travel in arg1 and arg2, so this message carries no object.
        handler.sendMessage(handler.obtainMessage(MSG_STATE_CHANGED, state, oldState));
    }

    private void onError(int code, int extra) {
        Log.e(TAG, "onError: " + code + " extra: " + extra);
        handler.sendMessage(handler.obtainMessage(MSG_ERROR, code, extra));
    }

    /**
     * Also called from render when the decoder reports a new output format, with width and height
     * already swapped for 90 and 270 degree rotation.
     */
    private void onVideoPropertyChanged(int videoW, int videoH, int rotation) {
        VideoProperty videoProperty = new VideoProperty();
        videoProperty.width = videoW;
        videoProperty.height = videoH;
        videoProperty.rotation = rotation;
        Message message = handler.obtainMessage(MSG_VIDEO_PROPERTY_CHANGE);
        message.obj = videoProperty;
        handler.sendMessage(message);
    }

    /**
     * Creates and starts a hardware video decoder for the given MIME type. It returns true on
     * success and false if any step throws, including a non-integer value in
     * videoMediaCodecExtraParam.
     */
    private boolean initMediaCodec(String mimeType, int width, int height, int rotation, byte[] sps_pps) {

        try {
            synchronized (mediaCodecLock) {
                Log.d(TAG, "initMediaCodec: " + mimeType + " width: " + width + " height: " + height + " rotate: " + rotation);
                mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
                // The listener sees the format before rotation, csd-0 and the extra params are
                // applied, so those later steps overwrite any of its values under the same keys.
                if (null != codecMediaFormatListener) {
                    codecMediaFormatListener.onMediaFormatCreate(mediaFormat);
                }
                // A rotation of 0 leaves KEY_ROTATION unset.
                if (rotation != 0) {
                    mediaFormat.setInteger(MediaFormat.KEY_ROTATION, rotation);
                }
                // The codec-specific bytes from the native side become csd-0 as they are, wrapped
                // rather than copied.
                if (sps_pps != null) {
                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps_pps));
                }
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
                info = new MediaCodec.BufferInfo();

                if (null != videoMediaCodecExtraParam && !videoMediaCodecExtraParam.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = videoMediaCodecExtraParam.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        // Example: setOption("mediacodec-low-latency", "1", …) earlier stores
                        // "low-latency" → "1", which is set here as the integer 1.
                        mediaFormat.setInteger(entry.getKey(), Integer.parseInt(entry.getValue()));
                    }
                }
                // Renders into the current surface field, so setSurface must run before this to
                // get on-screen output. With a null surface the decoder outputs to byte buffers
                // instead.
                mediaCodec.configure(mediaFormat, surface, null, 0);
                mediaCodec.start();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return 1 取到输入缓冲区，0 无解码器或无可用输入缓冲区，-1 出错
     */
    private int sendPacket(byte[] data, int packetLength, long pts, int flag, int trackType) {
        // trackType 2 selects the video codec and its lock. Any other value selects audio.
        final MediaCodec mediaCodec = trackType == 2 ? this.mediaCodec : this.audioMediaCodec;
        final Object lockObj = trackType == 2 ? mediaCodecLock : audioMediaCodecLock;
        if (mediaCodec == null) {
            // Returns 0 while no decoder exists for the track, for example after
            // releaseMediaCodec.
            return 0;
        }
        try {
            synchronized (lockObj) {
                // The timeout is in microseconds: video waits up to 2 ms for a free input buffer,
                // and audio does not wait at all.
                int index = mediaCodec.dequeueInputBuffer(trackType == 2 ? 2000 : 0);
                if (index >= 0) {
                    byte[] packetDataCopy = data;
                    // Only audio packets go through the helper, and the rewritten bytes replace
                    // the packet only when they are non-empty.
                    ICodeSpecificDataHelper helper = trackType == 2 ? null : codeSpecificDataHelper;
                    if (helper != null) {
                        byte[] parsed = helper.parsePacket(data);
                        if (parsed != null && parsed.length > 0) {
                            packetDataCopy = parsed;
                            packetLength = parsed.length;
                        }
                    }
                    // flag 1 queues an empty buffer with only the end-of-stream flag set. The
                    // packet data is ignored in that case.
                    if (flag == 1) {
                        //发送一次eof，解码器会退出
                        mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else if (packetLength > 0 && packetDataCopy != null) {
                        ByteBuffer[] buffers = mediaCodec.getInputBuffers();
                        ByteBuffer inputBuffer = buffers[index];
                        inputBuffer.clear();
                        // When the packet is larger than the input buffer, only the bytes that fit
                        // are copied. The size passed to queueInputBuffer below is capped at the
                        // bytes actually copied.
                        if (inputBuffer.remaining() < packetDataCopy.length) {
                            inputBuffer.put(packetDataCopy, 0, inputBuffer.remaining());
                        } else {
                            inputBuffer.put(packetDataCopy);
                        }
                        // Negative timestamps are queued as 0. Example: a 5000-byte packet into a
                        // buffer with 4096 bytes free copies 4096, and min(5000, 4096) = 4096
                        // bytes are queued.
                        mediaCodec.queueInputBuffer(index, 0, Math.min(packetLength, inputBuffer.position()), pts > 0 ? pts : 0, 0);
                    }
                    return 1;
                }
            }
        } catch (Exception e) {
            // On any codec exception the packet is dumped when dumping is enabled, then the thread
            // sleeps 30 ms before returning -1, which throttles a failing decode loop.
            e.printStackTrace();
            dumpPacket(data, false);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e1) {
                //ignore
            }

            return -1;
        }
        // No input buffer became free within the timeout.
        return 0;
    }

    //视频解码
    private long render(boolean render) {
        // Returns -1 when no frame was produced (timeout, format change or exception), -2 for end
        // of stream, or the frame's presentation time in microseconds.
        long value = -1;
        if (mediaCodec != null) {
            try {
                synchronized (mediaCodecLock) {
                    // Waits up to 2000 µs, that is 2 ms, for a decoded frame.
                    int index = mediaCodec.dequeueOutputBuffer(info, 2000);
                    if (index >= 0) {
                        // With render true the frame is sent to the configured surface. With
                        // render false it is dropped.
                        mediaCodec.releaseOutputBuffer(index, render);
                        int flags = info.flags;
                        // flags must equal exactly END_OF_STREAM (4) or END_OF_STREAM|KEY_FRAME
                        // (5). Example: flags 6, which is end of stream plus codec config, does
                        // not count as eof here.
                        boolean eof = (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                || (flags == (MediaCodec.BUFFER_FLAG_END_OF_STREAM | MediaCodec.BUFFER_FLAG_KEY_FRAME));
                        value = eof ? -2 : info.presentationTimeUs;
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat mediaFormat = mediaCodec.getOutputFormat();
                        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        int rotation;
                        // KEY_ROTATION is read from the output format only on API 23 and above
                        // when the format carries it. Otherwise the rotation comes from the native
                        // getRotation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                            rotation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
                        } else {
                            rotation = getRotation();
                        }
                        // Example: a 1920x1080 output with rotation 90 is reported as width 1080
                        // and height 1920.
                        if (rotation == 90 || rotation == 270) {
                            int temp = width;
                            width = height;
                            height = temp;
                        }
                        onVideoPropertyChanged(width, height, rotation);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e1) {
                    //ignore
                }
            }
        }
        return value;
    }

    /**
     * Copies the bytes of an output buffer obtained from dequeueOutputBuffer into a new array. It
     * returns null when there is no codec, the buffer is empty, or the codec throws.
     */
    private byte[] getOutputBuffer(int trackType, int index) {
        // Here trackType 0 selects the video codec and its lock. Any other value selects audio.
        MediaCodec mediaCodec = trackType == 0 ? this.mediaCodec : this.audioMediaCodec;
        Object lockObj = trackType == 0 ? mediaCodecLock : audioMediaCodecLock;
        try {
            synchronized (lockObj) {
                if (mediaCodec == null) {
                    return null;
                }
                ByteBuffer byteBuffer = mediaCodec.getOutputBuffer(index);
                // Only the remaining bytes are copied, from the buffer's current position to its
                // limit.
                if (byteBuffer != null && byteBuffer.remaining() > 0) {
                    byte[] outputBuffer = new byte[byteBuffer.remaining()];
                    byteBuffer.get(outputBuffer);
                    return outputBuffer;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void releaseOutputBuffer(int trackType, boolean render, int index) {
        // trackType 0 selects video as in getOutputBuffer. The output buffer index must come from
        // the same codec.
        MediaCodec mediaCodec = trackType == 0 ? this.mediaCodec : this.audioMediaCodec;
        Object lockObj = trackType == 0 ? mediaCodecLock : audioMediaCodecLock;
        try {
            synchronized (lockObj) {
                if (mediaCodec == null) {
                    return;
                }
                //在获取pcm数据的时候，直接调用释放buffer
                mediaCodec.releaseOutputBuffer(index, mediaCodec == audioMediaCodec ? false : render);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drains one output buffer without releasing it, so the caller reads it with getOutputBuffer
     * and returns it with releaseOutputBuffer. The result is a 7-element array: {index, size,
     * flags, ptsUs, pcmEncoding, channelCount, sampleRate}.
     */
    private long[] dequeueOutputBuffer(int trackType) {
        MediaCodec mediaCodec = trackType == 2 ? this.mediaCodec : this.audioMediaCodec;
        Object lockObj = trackType == 2 ? mediaCodecLock : audioMediaCodecLock;
        MediaCodec.BufferInfo bufferInfo = trackType == 2 ? info : audioInfo;
        try {
            synchronized (lockObj) {
                if (mediaCodec == null) {
                    // The sentinel for "nothing available" has index -1, flags -1 and pts -1, and
                    // zero for everything else.
                    return new long[]{-1, 0, -1, -1, 0, 0, 0};
                }
                // Video waits up to 2000 µs. Audio polls without waiting.
                int index = mediaCodec.dequeueOutputBuffer(bufferInfo, trackType == 2 ? 2000 : 0);
                if (index >= 0) {
                    // Caches the format on first use, so later buffers reuse it until a format
                    // change replaces it.
                    if (outputFormat == null) {
                        outputFormat = mediaCodec.getOutputFormat();
                    }
                    // 16-bit PCM is assumed when the format does not state an encoding.
                    int pcmEncoding = outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)
                            ? outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
                    int channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    int sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                    int flags = bufferInfo.flags;
                    boolean eof = (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            || (flags == (MediaCodec.BUFFER_FLAG_END_OF_STREAM | MediaCodec.BUFFER_FLAG_KEY_FRAME));

                    // At end of stream the size is reported as 0 and the pts as -2. For example,
                    // flags 4 yield {index, 0, 4, -2, enc, ch, rate}.
                    return eof ? new long[]{index, 0, flags, -2, pcmEncoding, channelCount, sampleRate} :
                            new long[]{index, bufferInfo.size, flags, bufferInfo.presentationTimeUs, pcmEncoding,
                                    channelCount, sampleRate};
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // A format change yields no buffer this call: the new format is stored and the
                    // sentinel is returned.
                    outputFormat = mediaCodec.getOutputFormat();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new long[]{-1, 0, -1, -1, 0, 0, 0};
    }

    /**
     * The listener is invoked only from initMediaCodec, so it only sees video formats.
     */
    public void setCodecMediaFormatListener(CodecMediaFormatListener listener) {
        this.codecMediaFormatListener = listener;
    }

    /**
     * Creates and starts the audio decoder. It returns false if any step throws.
     */
    private boolean initAudioMediaCodec(String mimeType, int sampleRate, int channels, byte[] sps_pps) {
        try {
            synchronized (audioMediaCodecLock) {
                Log.d(TAG, "initAudioMediaCodec: " + mimeType);
                audioMediaFormat =
                        MediaFormat.createAudioFormat(mimeType, sampleRate, channels);
                // Only Vorbis installs a codec-specific helper. For any other type, the helper
                // left over from an earlier Vorbis stream is cleared.
                if (TextUtils.equals(mimeType, "audio/vorbis")) {
                    codeSpecificDataHelper = new VorbisCodecSpecificHelper();
                } else {
                    codeSpecificDataHelper = null;
                }
                // The helper is chosen before this call so that injectParam receives the helper
                // for the current MIME type.
                MediaCodecUtil.injectParam(audioMediaFormat, mimeType, sps_pps, codeSpecificDataHelper);
                audioMediaCodec = MediaCodec.createDecoderByType(mimeType);
                audioInfo = new MediaCodec.BufferInfo();
                // No surface is given, so decoded PCM lands in byte buffers that the native side
                // reads back through getOutputBuffer.
                audioMediaCodec.configure(audioMediaFormat, null, null, 0);
                audioMediaCodec.start();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initAudioTrack(int sampleRateInHz, int channelCount, int encodingAudioFormat) {
        synchronized (audioTrackLock) {
            // The minimum buffer size and the track are computed for stereo output. channelCount
            // does not enter the configuration.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO, encodingAudioFormat);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                    AudioFormat.CHANNEL_OUT_STEREO, encodingAudioFormat, bufferSize, AudioTrack.MODE_STREAM);
            // The track starts playing right away, and in MODE_STREAM sound is heard as
            // writeAudioData feeds it.
            audioTrack.play();
        }
    }

    private void writeAudioData(byte[] data, int length) {
        if (audioTrack != null) {
            synchronized (audioTrackLock) {
                // In streaming mode a blocking write waits until all of the data is queued to the
                // track.
                audioTrack.write(data, 0, length);
            }
        }
    }

    private void setAudioTrackVolume(int volume) {
        if (audioTrack != null) {
            synchronized (audioTrackLock) {
                //设置声音
                audioTrack.setVolume(volume / 100f);
            }
        }
    }

    private void releaseAudioTrack() {
        if (audioTrack != null) {
            synchronized (audioTrackLock) {
                // Stops playback before releasing the native track resources.
                audioTrack.stop();
                audioTrack.release();
            }
        }
    }

    /**
     * trackType MEDIACODEC_VIDEO (2) or MEDIACODEC_AUDIO (1) selects which decoder is torn down.
     * Any other value does nothing.
     */
    private void releaseMediaCodec(int trackType) {
        if (mediaCodec != null && trackType == MEDIACODEC_VIDEO) {
            synchronized (mediaCodecLock) {
                // stop and release each have their own try, so release still runs when stop
                // throws, and the field is cleared in finally either way.
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                try {
                    mediaCodec.release();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    // Once this is null, sendPacket returns 0 and the drain methods return their
                    // empty results for this track.
                    mediaCodec = null;
                }
            }
            mediaFormat = null;
            info = null;
        }
        if (audioMediaCodec != null && trackType == MEDIACODEC_AUDIO) {
            synchronized (audioMediaCodecLock) {
                try {
                    audioMediaCodec.stop();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                try {
                    audioMediaCodec.release();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    audioMediaCodec = null;
                }
            }
            audioMediaFormat = null;
            audioInfo = null;
        }
    }

    /**
     * Discards queued input and pending output for one track. The same track codes apply as in
     * releaseMediaCodec.
     */
    private void flushMediaCodec(int trackType) {
        if (mediaCodec != null && trackType == MEDIACODEC_VIDEO) {
            try {
                synchronized (mediaCodecLock) {
                    mediaCodec.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (audioMediaCodec != null && trackType == MEDIACODEC_AUDIO) {
            try {
                synchronized (audioMediaCodecLock) {
                    audioMediaCodec.flush();
                    // The audio helper is flushed too, so no packet state carries over from before
                    // a flush.
                    if (null != codeSpecificDataHelper) {
                        codeSpecificDataHelper.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a packet to a dump file. It writes when dumping is enabled or when filter is true.
     */
    private void dumpPacket(byte[] data, boolean filter) {
        if (!enableDump && !filter) {
            return;
        }
        try {
            if (outputStream == null) {
                // The dump directory lives under external storage and is created on first use. The
                // file name starts with the current time in milliseconds.
                File outDumpDir = new File(Environment.getExternalStorageDirectory() + "/screen_cast_test");
                if (!outDumpDir.exists()) {
                    outDumpDir.mkdirs();
                }
                File outDumpFile = new File(outDumpDir, System.currentTimeMillis() + "_packet.dump");
                if (!outDumpFile.exists()) {
                    try {
                        outDumpFile.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The stream is opened once and reused for all later dumps until release
                    // closes it. If opening fails, the packet is skipped.
                    outputStream = new FileOutputStream(outDumpFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null && data != null) {
                outputStream.write(data, 0, data.length);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes -1 for all three track indices.
     */
    public void open(String inputPath) {
        open(inputPath, -1, -1, -1);
    }

    public void open(String inputPath, int audioTrackIndex, int videoTrackIndex, int subtitleTrackIndex) {
        // Clears messages still queued from any earlier session, so stale state, error or seek
        // messages are not delivered after the new open starts.
        handler.removeCallbacksAndMessages(null);
        if (executorService != null) {
            url = inputPath;
            // nativeOpen runs on a pool thread, so this returns at once. Success or failure
            // arrives later through openSuccess or onError.
            executorService.submit(new OpenTask(inputPath, audioTrackIndex, videoTrackIndex, subtitleTrackIndex));
        }
    }

    public void sendData(byte[] data, int length) {
        nativeSendData(playerId, data, length);
    }

    public void play() {
        nativePlay(playerId);
    }

    public void shutDown() {
        nativeShutDown(playerId);
    }

    public byte[] getFrame() {
        return nativeGetFrame(playerId);
    }

    /**
     * 暂停当前正在播放的视频。
     *
     * @param pause 是否暂停，若为true则暂停，反之则开始播放。
     */
    public void pause(boolean pause) {
        // Ignored while the player is opening or seeking.
        if (getPlayerState() == RalrerixPlayer.PLAYER_STATE_OPENING || getPlayerState() == RalrerixPlayer.PLAYER_STATE_SEEKING) {
            return;
        }
        nativePause(playerId, pause);
    }

    /**
     * Tears the player down in order: pending messages are dropped, the native side is shut down,
     * the pool stops taking tasks, listeners are cleared, and then the native handle is released
     * and zeroed.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        shutDown();
        if (executorService != null) {
            try {
                // shutdown lets tasks that are already submitted finish, and they read playerId
                // when they run.
                executorService.shutdown();
                executorService = null;
            } catch (Exception e) {
                executorService.shutdownNow();
            }
        }
        if (playerListenerList != null) {
            playerListenerList.clear();
            playerListenerList = null;
        }
        if (subtitleListenerList != null) {
            subtitleListenerList.clear();
            subtitleListenerList = null;
        }
        surface = null;
        seekTask = null;
        // playerId is zeroed after release, so every later native call on this object receives 0.
        nativeRelease(playerId);
        playerId = 0;

        // Closes the dump stream if dumpPacket ever opened one.
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        // Drops pending callbacks before closing natively, so no queued message from the closed
        // stream reaches listeners.
        handler.removeCallbacksAndMessages(null);
        nativeClose(playerId);
    }

    /**
     * 以 "mediacodec-" 开头的选项作为视频 MediaCodec 的参数保存，其余选项交给底层播放器。
     *
     * @param optionkey
     * @param optionValue
     * @param optionValueType
     */
    public void setOption(String optionkey, String optionValue, int optionValueType) {
        // Options with the "mediacodec-" prefix stay in Java and take effect at the next
        // initMediaCodec. Every other key, including null or empty, goes to the native side.
        if (!TextUtils.isEmpty(optionkey) && optionkey.startsWith("mediacodec-")) {
            if (null == videoMediaCodecExtraParam) {
                videoMediaCodecExtraParam = new HashMap<>();
            }
            // Example: "mediacodec-low-latency" is stored under the key "low-latency".
            String option = optionkey.substring(optionkey.indexOf("mediacodec-") + "mediacodec-".length());
            videoMediaCodecExtraParam.put(option, optionValue);
            Log.d(TAG, "set mediacodec option: " + optionkey + " value: " + optionValue);
        } else {
            nativeSetOption(playerId, optionkey, optionValue, optionValueType);
        }
    }

    /**
     * 返回当前播放位置
     *
     * @return 当前播放位置，单位毫秒。
     */
    public long getCurrentPosition() {
        return nativeGetCurrentTimeMillis(playerId);
    }

    /**
     * 返回视频总长度
     *
     * @return 视频总长度，单位毫秒。
     */
    public long getDuration() {
        return nativeGetTotalTimeMillis(playerId);
    }

    /**
     * 跳播。
     *
     * @param second 目标位置，单位毫秒。
     */
    public void seek(long second) {
        // Seeking is ignored while opening. handleSeek checks the state again once the message is
        // handled.
        if (getPlayerState() == RalrerixPlayer.PLAYER_STATE_OPENING) {
            return;
        }
        // Removing any queued seek coalesces rapid calls, so only the latest target still waiting
        // in the queue is executed.
        handler.removeMessages(MSG_SEEK);
        handler.sendMessage(handler.obtainMessage(MSG_SEEK, Long.valueOf(second)));
    }

    public void setSurface(Surface _surface) {
        // A null surface is ignored, so a surface cannot be cleared through this method.
        if (_surface == null) {
            return;
        }
        surface = _surface;
        // The video decoder reads the stored field when it is configured, so it uses the surface
        // set before the next initMediaCodec.
        nativeSetSurface(playerId, surface);
    }

    public int getVideoWidth() {
        return nativeGetVideoWidth(playerId);
    }

    public int getVideoHeight() {
        return nativeGetVideoHeight(playerId);
    }

    public int getFPS() {
        return nativeGetFPS(playerId);
    }

    public int getRotation() {
        return nativeGetRotation(playerId);
    }

    public int getAudioTrackIndex() {
        return nativeGetAudioTrackIndex(playerId);
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        if (getPlayerState() == RalrerixPlayer.PLAYER_STATE_OPENING || getPlayerState() == RalrerixPlayer.PLAYER_STATE_SEEKING) {
            return;
        }
        nativeSetAudioTrackIndex(playerId, audioTrackIndex);
    }

    public int getVideoTrackIndex() {
        return nativeGetVideoTrackIndex(playerId);
    }

    public int getSubtitleTrackIndex() {
        return nativeGetSubtitleTrackIndex(playerId);
    }

    public void setSubtitleTrackIndex(int subtitleTrackIndex) {
        if (getPlayerState() == RalrerixPlayer.PLAYER_STATE_OPENING || getPlayerState() == RalrerixPlayer.PLAYER_STATE_SEEKING) {
            return;
        }
        nativeSetSubtitleTrackIndex(playerId, subtitleTrackIndex);
    }

    public long getBitRate() {
        return nativeGetBitRate(playerId);
    }

    public String getVideoCodecName() {
        return nativeGetVideoCodecName(playerId);
    }

    public String getVideoCodecProfile() {
        return nativeGetVideoCodecProfile(playerId);
    }

    public int getPixelFormat() {
        return nativeGetPixelFormat(playerId);
    }

    public int getAudioSampleRate() {
        return nativeGetAudioSampleRate(playerId);
    }

    public int getAudioChannels() {
        return nativeGetAudioChannels(playerId);
    }

    public int getSampleFormat() {
        return nativeGetSampleFormat(playerId);
    }

    public String getAudioCodecName() {
        return nativeGetAudioCodecName(playerId);
    }

    public String getAudioCodecProfile() {
        return nativeGetAudioCodecProfile(playerId);
    }

    public String getSubtitleCodecName() {
        return nativeGetSubtitleCodecName(playerId);
    }

    public String getSubtitleCodecProfile() {
        return nativeGetSubtitleCodecProfile(playerId);
    }

    public int getAudioTrackCount() {
        return nativeGetAudioTrackCount(playerId);
    }

    public int getVideoTrackCount() {
        return nativeGetVideoTrackCount(playerId);
    }

    public int getSubtitleTrackCount() {
        return nativeGetSubtitleTrackCount(playerId);
    }

    public String[] getAudioTrackLanguage() {
        return nativeGetAudioTrackLanguage(playerId);
    }

    public String[] getSubtitleTrackLanguage() {
        return nativeGetSubtitleTrackLanguage(playerId);
    }

    public long getVideoDelay() {
        return nativeGetVideoDelay(playerId);
    }

    public void setVideoDelay(long videoDelayMicros) {
        nativeSetVideoDelay(playerId, videoDelayMicros);
    }

    public long getSubtitleDelay() {
        return nativeGetSubtitleDelay(playerId);
    }

    public void setSubtitleDelay(long subtitleDelayMicros) {
        nativeSetSubtitleDelay(playerId, subtitleDelayMicros);
    }

    public void setRate(float rate) {
        // The rate travels as an integer in hundredths. Example: 1.5f becomes 150, and 0.333f
        // becomes 33 because the cast truncates.
        nativeSetRate(playerId, (int) (rate * 100));
    }

    public void setSyncType(SyncType syncType) {
        // Sync and sound-channel settings are passed by ordinal, so their enum order is part of
        // the native contract.
        nativeSetSyncType(playerId, syncType.ordinal());
    }

    public void setSoundChannel(SoundChannel soundChannel) {
        if (getPlayerState() == RalrerixPlayer.PLAYER_STATE_OPENING || getPlayerState() == RalrerixPlayer.PLAYER_STATE_SEEKING) {
            return;
        }
        nativeSetSoundChannel(playerId, soundChannel.ordinal());
    }


    public void setVolume(int volume) {
        nativeSetVolume(playerId, volume);
    }

    public int getVolume() {
        return nativeGetVolume(playerId);
    }

    public void setVideoFilter(String filterDesc) {
        nativeSetVideoFilter(playerId, filterDesc);
    }

    public void setAudioFilter(String filterDesc) {
        nativeSetAudioFilter(playerId, filterDesc);
    }

    public void closeVideoFilter() {
        nativeCloseVideoFilter(playerId);
    }

    public void closeAudioFilter() {
        nativeCloseAudioFilter(playerId);
    }

    public void setSeekTimeout(long timeMillis) {
        nativeSetSeekTimeout(playerId, timeMillis);
    }

    public void setOpenTimeout(long timeMillis) {
        nativeSetOpenTimeout(playerId, timeMillis);
    }

    public void setReadTimeout(long timeMillis) {
        nativeSetReadTimeout(playerId, timeMillis);
    }

    public int getBufferSize() {
        return nativeGetBufferSize(playerId);
    }

    public void setBufferSize(int bufferSize) {
        nativeSetBufferSize(playerId, bufferSize);
    }

    public long getBufferPosition() {
        return nativeGetBufferTimeMillis(playerId);
    }

    public float getRate() {
        // Reverses the hundredths encoding of setRate. Example: 150 becomes 1.5f, and 33 becomes
        // 0.33f.
        return nativeGetRate(playerId) / 100f;
    }

    public String getUrl() {
        return url;
    }

    public void enableDumpDecodeData(boolean enable) {
        // dumpPacket checks this flag, and sendPacket calls dumpPacket only when feeding a decoder
        // throws.
        enableDump = enable;
    }

    public int getPlayerState() {
        return nativeGetPlayerState(playerId);
    }

    public void setHttpProxy(String proxyUrl) {
        nativeSetProxy(playerId, proxyUrl);
    }

    public void clearOption() {
        nativeClearOption(playerId);
    }

    public void setMediaCodecParam(Bundle bundle) {
        // Applies only to a running video decoder and does nothing when none exists. The call is
        // made outside mediaCodecLock.
        if (mediaCodec != null) {
            mediaCodec.setParameters(bundle);
        }
    }

    public void addPlayerListener(PlayerListener playerListener) {
        // The list is created lazily. Duplicates are allowed, and a listener added twice is called
        // twice.
        if (playerListenerList == null) {
            this.playerListenerList = new ArrayList<>();
        }
        playerListenerList.add(playerListener);
    }

    public void addSubtitleListener(SubtitleListener subtitleListener) {
        if (subtitleListenerList == null) {
            this.subtitleListenerList = new ArrayList<>();
        }
        subtitleListenerList.add(subtitleListener);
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

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMaxAnalyzeDuration(int maxAnalyzeDuration) {
        nativeSetMaxAnalyzeDuration(playerId, maxAnalyzeDuration);
    }

    public void setProbeSize(long probeSize) {
        nativeSetProbeSize(playerId, probeSize);
    }

    private void handleOnStateChanged(int state, int oldState) {
        // With looping on, completion restarts playback from 0 and listeners do not receive the
        // COMPETE state. With looping off, every state change reaches every listener.
        if (state == PLAYER_STATE_COMPETE && looping) {
            //播放完成，触发重播
            seek(0);
        } else {
            if (playerListenerList != null) {
                for (PlayerListener playerListener : playerListenerList) {
                    playerListener.onStateChanged(state, oldState);
                }
            }
        }
    }

    private void handleOnError(int code, int extra) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onError(code, extra);
            }
        }
    }

    private void handleOnSubtitleData(SubtitleData subtitleData) {
        if (subtitleListenerList != null) {
            for (SubtitleListener subtitleListener : subtitleListenerList) {
                subtitleListener.onSubtitleData(subtitleData);
            }
        }
    }

    private void handleOpenSuccess(int msg) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.openSuccess(msg);
            }
        }
    }

    private void handleSeek(long time) {
        // Runs on the handler thread. The shared seekTask gets the new time before submission, so
        // if an earlier run has not started yet it reads this newer time.
        if (executorService != null && getPlayerState() != PLAYER_STATE_OPENING) {
            seekTask.setTime(time);
            executorService.submit(seekTask);
        }
    }

    private void handleVideoPropertyChanged(VideoProperty videoProperty) {
        if (playerListenerList != null) {
            for (PlayerListener playerListener : playerListenerList) {
                playerListener.onVideoPropertyChanged(videoProperty);
            }
        }
    }

    /**
     * Holds the player weakly, so queued messages do not keep a discarded player alive. Once it
     * has been collected, messages are ignored.
     */
    public static class RalrerixPlayerHandler extends Handler {
        private WeakReference<RalrerixPlayer> ralrerixPlayerWeakReference;

        private RalrerixPlayerHandler(RalrerixPlayer ralrerixPlayer) {
            ralrerixPlayerWeakReference = new WeakReference<>(ralrerixPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (ralrerixPlayerWeakReference != null) {
                    RalrerixPlayer ralrerixPlayer = ralrerixPlayerWeakReference.get();
                    if (ralrerixPlayer == null) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_OPEN_SUCCESS:
                            ralrerixPlayer.handleOpenSuccess((Integer) msg.obj);
                            break;
                        case MSG_STATE_CHANGED:
                            ralrerixPlayer.handleOnStateChanged(msg.arg1, msg.arg2);
                            break;
                        case MSG_ERROR:
                            ralrerixPlayer.handleOnError(msg.arg1, msg.arg2);
                            break;
                        case MSG_SEEK:
                            ralrerixPlayer.handleSeek((Long) msg.obj);
                            break;
                        case MSG_SUBTITLE:
                            ralrerixPlayer.handleOnSubtitleData((SubtitleData) msg.obj);
                            break;
                        case MSG_VIDEO_PROPERTY_CHANGE:
                            ralrerixPlayer.handleVideoPropertyChanged((VideoProperty) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // An exception thrown by a listener is printed and swallowed here, so it neither
                // stops the Looper nor reaches the caller.
                e.printStackTrace();
            }
        }
    }

    public interface CodecMediaFormatListener {
        void onMediaFormatCreate(MediaFormat mediaFormat);
    }

    /**
     * The native side receives these ordinals as ints through nativeInit, so new constants must be
     * added in the order it expects.
     */
    public enum DemuxType {
        DEMUX_TYPE_NORMAL,
        DEMUX_TYPE_BLURAY
    }

    public enum PlayType {
        PLAY_TYPE_AUDIO_VIDEO,
        PLAY_TYPE_AUDIO,
        PLAY_TYPE_VIDEO
    }

    public enum DecodeType {
        DECODE_TYPE_HARDWARE,
        DECODE_TYPE_SOFTWARE,
        DECODE_TYPE_HARDWARE_FFMPEG
    }

    public enum AudioOutputType {
        AUDIO_OUTPUT_TYPE_OPENSL,
        AUDIO_OUTPUT_TYPE_AUDIOTRACK,
        AUDIO_OUTPUT_TYPE_PASSTHROUGH
    }

    /**
     * setSoundChannel passes these ordinals to the native side: CH_STEREO is 0 and CH_7POINT1 is
     * 8.
     */
    public enum SoundChannel {
        CH_STEREO,
        CH_LEFT,
        CH_RIGHT,
        CH_2POINT1,
        CH_3POINT1,
        CH_4POINT1,
        CH_5POINT1,
        CH_6POINT1,
        CH_7POINT1
    }

    /**
     * setSyncType passes these ordinals to the native side, from 0 for SYNC_TYPE_DROP_FRAME_NONE
     * to 4 for SYNC_TYPE_NONE.
     */
    public enum SyncType {
        SYNC_TYPE_DROP_FRAME_NONE,//无
        SYNC_TYPE_DROP_FRAME_DECODE,//仅仅解码
        SYNC_TYPE_DROP_FRAME_RENDER,//仅仅渲染
        SYNC_TYPE_DROP_FRAME_DECODE_RENDER,//解码和渲染
        SYNC_TYPE_NONE;
    }

    public interface PlayerListener {
        void onStateChanged(int newState, int oldState);

        void openSuccess(int msg);

        void onError(int code, int extra);

        void onVideoPropertyChanged(VideoProperty videoProperty);
    }

    public interface SubtitleListener {
        void onSubtitleData(SubtitleData subtitleData);
    }

    /**
     * Carries the dimensions of decoded video. When sent from render, width and height are already
     * swapped for 90 and 270 degree rotation.
     */
    public static class VideoProperty {
        public int width;
        public int height;
        public int rotation;
    }

    /**
     * An inner class, so run reads the player's current playerId at execution time rather than at
     * submission.
     */
    public class SeekTask implements Runnable {
        private long time;

        private SeekTask() {
        }

        @Override
        public void run() {
            Log.d(TAG, "seek: " + time);
            nativeSeek(playerId, time);
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Captures the open arguments at submission. playerId is read only when the task runs on the
     * pool.
     */
    public class OpenTask implements Runnable {
        private String url;
        private int audioTrackIndex;
        private int videoTrackIndex;
        private int subtitleTrackIndex;

        private OpenTask(String url, int audioTrackIndex, int videoTrackIndex, int subtitleTrackIndex) {
            this.url = url;
            this.audioTrackIndex = audioTrackIndex;
            this.videoTrackIndex = videoTrackIndex;
            this.subtitleTrackIndex = subtitleTrackIndex;
        }

        @Override
        public void run() {
            Log.d(TAG, "open: " + url);
            nativeOpen(playerId, url, audioTrackIndex, videoTrackIndex, subtitleTrackIndex);
        }
    }
}

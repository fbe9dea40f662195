/*
 * Stand-in for the media engine's native library leradmedia, the product's own decoder, which is
 * not in the tree and which no registry serves. It is a Robolectric shadow of RalrerixPlayer's
 * native methods, applied to every run by src/test/resources/robolectric.properties. It decodes
 * nothing: open keeps the source and reports success (the length of an HLS playlist source is
 * read from its segment durations, any other length is unknown), play, pause, seek and close move
 * the player's state as the engine reports it, and the frames sent to it are kept, so that a run
 * can see what reached the decoder.
 */
package com.dalsaria.media.player;

import android.view.Surface;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(RalrerixPlayer.class)
public class LeradmediaLibrary {
    /** Every player made in this run, oldest first. */
    public static final List<LeradmediaLibrary> players = new CopyOnWriteArrayList<>();

    @RealObject
    private RalrerixPlayer player;
    public volatile String source;
    public volatile Surface surface;
    public volatile int state = RalrerixPlayer.PLAYER_STATE_IDLE;
    public volatile long position;
    public volatile long duration;
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();

    @Implementation
    protected long nativeInit(int mediaType, int demuxType, int decodeType, int ao) {
        players.add(this);
        return players.size();
    }

    @Implementation
    protected void nativeOpen(long playerId, String inputPath, int audioIndex, int videoIndex, int subtitleIndex) {
        source = inputPath;
        setState(RalrerixPlayer.PLAYER_STATE_OPENING);
        duration = playlistLength(inputPath);
        setState(RalrerixPlayer.PLAYER_STATE_READY);
        call("openSuccess", RalrerixPlayer.MEDIA_TYPE_AUDIO_VIDEO);
    }

    @Implementation
    protected void nativePlay(long playerId) {
        if (state == RalrerixPlayer.PLAYER_STATE_READY || state == RalrerixPlayer.PLAYER_STATE_PAUSED) {
            setState(RalrerixPlayer.PLAYER_STATE_PLAYING);
        }
    }

    @Implementation
    protected void nativePause(long playerId, boolean pause) {
        if (pause && state == RalrerixPlayer.PLAYER_STATE_PLAYING) {
            setState(RalrerixPlayer.PLAYER_STATE_PAUSED);
        } else if (!pause && state == RalrerixPlayer.PLAYER_STATE_PAUSED) {
            setState(RalrerixPlayer.PLAYER_STATE_PLAYING);
        }
    }

    @Implementation
    protected void nativeSeek(long playerId, long pos) {
        position = pos;
    }

    @Implementation
    protected long nativeGetCurrentTimeMillis(long playerId) {
        return position;
    }

    @Implementation
    protected long nativeGetTotalTimeMillis(long playerId) {
        return duration;
    }

    @Implementation
    protected void nativeSendData(long playerId, byte[] buffer, int length) {
        frames.add(Arrays.copyOf(buffer, length));
    }

    @Implementation
    protected void nativeSetSurface(long playerId, Surface surface) {
        this.surface = surface;
    }

    @Implementation
    protected int nativeGetPlayerState(long playerId) {
        return state;
    }

    @Implementation
    protected void nativeShutDown(long playerId) {
        setState(RalrerixPlayer.PLAYER_STATE_CLOSED);
    }

    @Implementation
    protected void nativeClose(long playerId) {
        setState(RalrerixPlayer.PLAYER_STATE_CLOSED);
    }

    /** The summed #EXTINF durations of an HLS playlist at {@code source}, in ms; 0 when unknown. */
    private static long playlistLength(String source) {
        if (source == null || !source.startsWith("http")) return 0;
        try (InputStream in = new URL(source).openStream()) {
            String text = new String(in.readNBytes(1 << 20), StandardCharsets.UTF_8);
            if (!text.startsWith("#EXTM3U")) return 0;
            double seconds = 0;
            for (String line : text.split("\\r?\\n")) {
                if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            }
            return (long) (seconds * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private void setState(int newState) {
        int old = state;
        if (old == newState) return;
        state = newState;
        call("onStateChanged", newState, old);
    }

    /** Calls back into the player as the engine does through JNI. */
    private void call(String name, int... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = int.class;
                values[i] = args[i];
            }
            Method method = RalrerixPlayer.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(player, values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

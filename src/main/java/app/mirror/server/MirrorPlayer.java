/*
 * Plays one mirrored session from two frame queues. Video is decoded on a DecodeThread driven by
 * an H264Player, and audio is rendered on a FramePlaybackThread with a renderer made by the
 * factory. startPlay builds and starts both threads and needs playInfo assigned beforehand. The
 * player reports size changes back here, and they are broadcast and forwarded to listener.
 * stopPlay shuts the threads down, releases the audio codec and AudioTrack, then clears and stops
 * both queues.
 */
package app.mirror.server;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.RemoteException;

import androidx.lifecycle.y_2;

import common.AppUtil;
import codec.AudioCodecBase;
import app.common.util.PlayerFactory;
import logging.Logger;
import app.util.BroadcastHelper;

import com.dalsaria.screencast.mirror_common.player.AudioRenderer;
import com.dalsaria.screencast.mirror_common.player.FramePlaybackThread;
import com.dalsaria.screencast.mirror_common.player.FrameQueueSource;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.mirror_common.player.H264Player;
import com.dalsaria.screencast.mirror_common.player.VideoSizeListener;
import com.dalsaria.screencast.mirror_common.player.DecodeThread;

public final class MirrorPlayer implements VideoSizeListener {
    public final FrameQueueSource videoQueue;
    public final FrameQueueSource audioQueue;
    public DecodeThread videoThread;
    public FramePlaybackThread audioThread;

    /**
     * Must be set before startPlay, which passes it to both the player settings and the decode
     * thread's player.
     */
    public PlayInfo playInfo;
    public H264Player playerSettings;
    public final PlayerFactory<AudioRenderer> audioProvider;
    /**
     * With no listener set, size changes are neither broadcast nor forwarded.
     */
    public VideoSizeListener listener;
    public final AppUtil appUtil;

    public MirrorPlayer(AppUtil appUtil, PlayerFactory<AudioRenderer> audioProvider, FrameQueueSource videoQueue, FrameQueueSource audioQueue) {
        this.videoQueue = videoQueue;
        this.audioQueue = audioQueue;
        this.audioProvider = audioProvider;
        this.appUtil = appUtil;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotation) {
        if (listener != null) {
            Logger.debug("b", y_2.a("sendVideoInfoBroadcast: [", width, ",", height, ",").append(rotation).append("]").toString());
            Intent intent = new Intent();
            // Receivers get the new width, height and rotation as int extras.
            intent.setAction("dalsaria.intent.action.PROJECTION_SCREEN_SIZE");
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            intent.putExtra("rotation", rotation);
            BroadcastHelper.sendBroadcast(intent);
            listener.onVideoSizeChanged(width, height, rotation);
        }
    }

    public int startPlay() {
        Logger.debug("b", "startPlay: ");

        playerSettings = new H264Player();
        playerSettings.setPlayInfo(playInfo);
        // Makes the player report size changes to onVideoSizeChanged.
        playerSettings.listener = this;

        AudioRenderer audioRenderer = null;
        // Without a factory the audio thread gets a null renderer.
        if (audioProvider != null) {
            audioRenderer = audioProvider.create();
        }
        Logger.debug("b", "startPlay: mVideoFrameQueue " + videoQueue);

        videoThread = new DecodeThread(playerSettings, videoQueue);
        videoThread.player.setPlayInfo(playInfo);
        videoThread.setName("mVideoThread");
        audioThread = new FramePlaybackThread(audioRenderer, audioQueue);
        videoThread.start();
        audioThread.setName("mAudioThread");
        boolean ready;
        // Reads the decode thread's running flag under its monitor right after start. The result
        // is 0 if it is running and -1 otherwise, and the audio thread starts either way.
        synchronized (videoThread) {
            ready = videoThread.running;
        }
        audioThread.start();
        return ready ? 0 : -1;
    }

    public void stopPlay() {
        Logger.debug("b", "stopPlay: ");
        if (videoThread != null) {
            videoThread.shutdown();
        }
        if (audioThread != null) {
            Logger.info(FramePlaybackThread.TAG, "DecodeThread shutdown");
            // Audio teardown only happens while the thread is still marked running, so a second
            // stopPlay skips it.
            if (audioThread.running) {
                audioThread.running = false;
                audioThread.interrupt();
                AudioRenderer renderer = audioThread.audioRenderer;
                if (renderer != null) {
                    AudioCodecBase codec = renderer.audioSink;
                    if (codec != null) {
                        codec.release();
                        renderer.audioSink = null;
                    }
                    AudioTrack audioTrack = renderer.audioTrack;
                    if (audioTrack != null) {
                        // flush, stop and release are guarded separately so a failure in one step
                        // still lets the later steps and the null reset run.
                        try {
                            audioTrack.flush();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        try {
                            renderer.audioTrack.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        try {
                            renderer.audioTrack.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        renderer.audioTrack = null;
                    }
                }
            }
        }
        // Queues may be remote, so each clear and stop catches its own RemoteException and one
        // failure does not skip the rest. Clearing happens before stopping.
        try {
            videoQueue.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            audioQueue.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            videoQueue.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            audioQueue.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Receives one sender's stream on its own thread. The thread parses 17-byte headers, builds an
 * H.264 or H.265 parser from the first accepted header, and feeds each body to it. The parser
 * calls back onVideo, which routes audio frames (type 6) and video frames into two queues that a
 * player reads through SessionCallback's parcelable wrappers. The read loop sends a start message
 * first and a bye message on exit, then calls shutdown. shutdown closes the streams and socket,
 * removes the session from the shared map and reports state -2. The running flag is shared between
 * the read loop, onVideo and shutdown.
 */
package app.mirror.server;

import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.widget.CommonUtils;

import logging.Logger;
import app.util.H264StreamParser;
import app.util.H265StreamParser;
import app.util.IoUtils;
import app.util.VideoDecoder;
import app.util.VideoFrameListener;

import com.dalsaria.screencast.mirror_common.entity.AudioFrameQueue;
import com.dalsaria.screencast.mirror_common.entity.Frame;
import com.dalsaria.screencast.mirror_common.entity.H264FrameQueue;
import com.dalsaria.screencast.mirror_common.entity.ParcelableFrameQueueWrapper;
import com.dalsaria.screencast.mirror_common.player.AcceptStateListener;
import com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener;
import com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener;
import com.dalsaria.screencast.mirror_common.player.FrameQueueSource;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.mirror_common.player.PlayerSourceHost;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

public final class FrameReceiver extends Thread implements VideoFrameListener, H264FrameQueue.ITooMuchDataCallback {
    public static final String TAG = FrameReceiver.class.getSimpleName();

    /**
     * startMessage is written before the first read and byeMessage after the read loop ends.
     */
    public static final byte[] startMessage = new byte[4];
    public static final byte[] byeMessage = new byte[4];
    static {
        byte[] busyMessage = new byte[4];
        CommonUtils.writeInt(0x12345670, startMessage);
        CommonUtils.writeInt(0x12345671, busyMessage);
        CommonUtils.writeInt(0x12345672, byeMessage);
    }
    public final H264FrameQueue videoQueue;
    public final AudioFrameQueue audioQueue;
    public final PlayInfo playInfo;
    /**
     * Shared map of active sessions; shutdown removes this connection's entry by playInfo's id.
     */
    public final Map<Integer, PlayInfo> sessions;
    /** 如果为true，说明还在播放中，false说明播放结束，申请关闭网络资源 */
    public boolean running = true;
    public VideoDecoder decoder;

    public final InputStream input;
    public final OutputStream output;
    public final Socket socket;
    /**
     * Replayed by setAcceptStateListener when nonzero, so a listener attached after construction
     * still learns of a stream failure.
     */
    public final int acceptState;
    public AcceptStateListener playerControl;
    public final SessionCallback sessionCallback = new SessionCallback();
    public final ParcelableFrameQueueWrapper videoQueueWrapper;
    public final ParcelableFrameQueueWrapper audioQueueWrapper;
    public FrameReceiver(Socket socket, PlayInfo playInfo, Map<Integer, PlayInfo> sessions) {
        this.socket = socket;
        this.playInfo = playInfo;
        this.sessions=sessions;
        InputStream in = null;
        OutputStream out = null;
        int state = 0;
        // If either stream cannot be obtained, input and output stay null and the later reads and
        // writes fail inside their try blocks.
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            AcceptStateListener playerControlInter = playerControl;
            if (playerControlInter != null) {
                state = -1;
                try {
                    playerControlInter.onAcceptStateChanged(-1);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }
        input = in;
        output = out;
        acceptState = state;
        videoQueue = new H264FrameQueue();
        videoQueue.setITooMuchDataCallback(this);
        audioQueue = new AudioFrameQueue();
        videoQueueWrapper = new ParcelableFrameQueueWrapper(videoQueue);
        audioQueueWrapper = new ParcelableFrameQueueWrapper(audioQueue);
        setName("AcceptStreamDataThread");
    }

    @Override
    public void run() {
        Logger.debug(TAG, "run: ");
        // Queues are started before reading because onVideo treats a stopped queue as the end of
        // playback and would end the loop on the first frame.
        videoQueue.start();
        audioQueue.start();
        int readSize;
        Logger.info(TAG, "send start message " + sendMessage(startMessage));
        //读取数据
        try {
            // The loop ends when running is cleared, when a header read returns nothing, or on any
            // exception.
            while (true) {
                if (!running) {
                    break;
                }
                //读取17字节的消息头
                byte[] readHeader = IoUtils.readFully(input, 17);
                // An empty header is treated as end of stream.
                if (readHeader.length == 0) {
                    Log.e(TAG, "readMessage: read size 0");
                    break;
                }
                ReceiveHeader header = ReceiveHeader.parseHeader(readHeader);
                readSize = header.buffSize;
                // A zero-size header is logged as malformed unless it is encodeVersion 0, mainCmd
                // 1, subCmd 11. That header is accepted and may create the decoder, but no body is
                // read for it.
                if (readSize == 0 && (header.encodeVersion != (byte) 0 || header.mainCmd != 1 || header.subCmd != 11)) {
                    Log.e(TAG, "接收到的数据格式不对...");
                } else {
                    byte[] otherParams = header.otherParams;
                    int videoWidth = 0;
                    // Byte 1 of otherParams is width in units of 16, byte 2 height in units of 16,
                    // byte 0 rotation in quarter turns and byte 3 the codec flag. For bytes {1,
                    // 120, 68, 0} this gives angle 90, width 1920, height 1088 and H.264.
                    if (otherParams != null && otherParams.length == 4) {
                        videoWidth = (otherParams[1] & 0xff) * 16;
                    }
                    int videoHeight = 0;
                    if (otherParams != null && otherParams.length == 4) {
                        videoHeight = (otherParams[2] & 0xff) * 16;
                    }
                    int angle = 0;
                    if (otherParams != null && otherParams.length == 4) {
                        angle = (otherParams[0] & 0xff) * 90;
                    }
                    // The codec is fixed by the first accepted header; later codec flags on the
                    // same connection are ignored.
                    if (decoder == null) {
                        boolean h265 = otherParams != null && otherParams.length == 4 && ((byte) (otherParams[3] & 0xff)) == (byte) 1;
                        Logger.debug(TAG, "readMessage:h265:" + h265);
                        if (playInfo != null) {
                            playInfo.setH265(h265);
                        }
                        if (h265) {
                            decoder = new H265StreamParser();
                        } else {
                            decoder = new H264StreamParser();
                        }
                        decoder.setListener(this);
                    }
                    // Only bodies from 1 to 5,242,880 bytes (5 MiB) are read and fed to the
                    // decoder.
                    if (readSize != 0 && readSize <= 1024 * 1024 * 5) {
                        byte[] body = IoUtils.readFully(input, readSize);
                        decoder.feed(angle, videoWidth, videoHeight, body);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AcceptStateListener playerControl = this.playerControl;
            if (playerControl != null) {
                try {
                    playerControl.onAcceptStateChanged(-1);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
            Log.e(TAG, "readMessage: error :" + e.toString());
        } finally {
            Log.e(TAG, "readMessage: finally send bye :" + sendMessage(byeMessage));
            Log.e(TAG, "readMessage: finally close :");
            shutdown();
        }

    }

    /**
     * @param message message
     * @return true success false error
     */
    public boolean sendMessage(byte[] message) {
        try {
            output.write(message);
            output.flush();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reached from the end of run and from SessionCallback.release. Closing the socket ends a
     * blocking read in run, and a null playInfo would throw at sessions.remove.
     */
    public void shutdown() {
        Logger.debug(TAG, "shutdown: ");
        running = false;
        //关闭socket
        Logger.debug(TAG, "shutdown:close socket");
        IoUtils.closeQuietly(input);
        IoUtils.closeQuietly(output);
        IoUtils.closeSocket(socket);
        Logger.debug(TAG, "shutdown:close socket end");
        sessions.remove(playInfo.getId());
        interrupt();
        if (playerControl != null) {
            Logger.debug(TAG, "shutdown:onAcceptStateChanged ");
            try {
                playerControl.onAcceptStateChanged(-2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Logger.debug(TAG, "shutdown:onAcceptStateChanged end");
        }
    }

    @Override
    public void onVideo(Frame frame) {
        //类型6为音频帧
        if (frame.getType() == 6) {
            if (audioQueue != null && running) {
                if (!audioQueue.isStart()) {
                    //设置running状态机
                    running = false;
                } else {
                    audioQueue.put(frame);
                }
            }
        } else {
            if (videoQueue != null && running) {
                if (!videoQueue.isStart()) {
                    //设置running状态机
                    running = false;
                } else {
                    videoQueue.put(frame);
                }
            }
        }
    }

    @Override
    public void toMuchVideoData() {
        if (audioQueue != null) {
            audioQueue.clear();
        }
    }

    /**
     * Binder-side handle handed to the player: video is the primary queue, audio the secondary,
     * release shuts the connection down and start launches the read thread.
     */
    public final class SessionCallback extends PlayerSourceHost.PlayerSourceStub {
        //获取视频音频队列
        @Override
        public FrameQueueSource getPrimaryFrameQueue() {
            return videoQueueWrapper;
        }

        @Override
        public void setAirplayCoverListener(AirplayCoverChangedListener listener) {

        }

        @Override
        public void setAirplayMetadataListener(AirplayMetadataChangedListener listener) {

        }

        @Override
        public FrameQueueSource getSecondaryFrameQueue() {
            return audioQueueWrapper;
        }

        @Override
        public void setAcceptStateListener(AcceptStateListener listener) {
            // A nonzero acceptState recorded earlier is delivered immediately to the new listener.
            playerControl = listener;
            int acceptState = FrameReceiver.this.acceptState;
            if (acceptState != 0 && listener != null) {
                try {
                    listener.onAcceptStateChanged(acceptState);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void release() {
            shutdown();
        }

        /**
         * Starts the read thread; a Thread can be started only once, so a second call throws
         * IllegalThreadStateException.
         */
        @Override
        public void start() {
            FrameReceiver.this.start();
        }
    }
}

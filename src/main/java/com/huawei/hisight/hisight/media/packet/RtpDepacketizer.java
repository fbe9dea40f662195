/*
 * Turns incoming RTP packets into media packets. doRtpDepacketizer parses each RTP header
 * (version, CSRC list, SSRC and an optional extension), then handleRtpPayload buffers payloads per
 * stream until a marker packet closes a frame. parsePes then strips the PES header, and emitFrame
 * decrypts the body and writes a MediaPacket to the output. Video frames close on their marker
 * packet, while audio buffers are flushed when a marker packet arrives, before that packet's
 * payload is added. A sequence gap drops the partial frame and reports loss. Extension data
 * updates per-instance state (rotation, display mode, resolution, buffer flag, audio silence flag)
 * that emitFrame and the listener use.
 */
package com.huawei.hisight.hisight.media.packet;

import android.os.Handler;
import android.os.SystemClock;

import com.huawei.hisight.hisight.crypto.AesCtrCrypto;
import com.huawei.hisight.hisight.crypto.CipherAlgorithm;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;

/**
 * RTP解包类.
 */
public class RtpDepacketizer {

    private static final String TAG = "HiSight-M-RtpDepacket";

    /**
     * RTP timestamps of the latest video and audio packet, stored by parseSsrcAndCsrc and copied
     * into each MediaPacket; -1 until a packet arrives, already scaled on device type 7.
     */
    private int videoRtpTimestamp = -1;
    /**
     * dts of the slices currently held in sliceStream; a body with a different dts discards them.
     */
    private long latestTimestamp = -1;
    private int audioRtpTimestamp = -1;
    // accumulates the video slices of one frame when slice splicing is enabled
    private ByteArrayOutputStream sliceStream;
    private MediaSource output = null;
    private MediaListener listener = null;
    // the CSRC list is reported once per frame
    private boolean csrcPending = true;
    // the Huawei RTP expand is parsed once per frame
    private boolean expandPending = true;
    /**
     * Last accepted sequence number per stream; -1 means none yet, so the next packet becomes the
     * base.
     */
    private int videoSeq = -1;
    private int audioSeq = -1;
    /**
     * SSRC learned from the first packet; later packets with another SSRC are reported but never
     * replace it.
     */
    private int ssrc = -1;
    // buffer RTP payloads until the marker packet completes a frame
    private ByteArrayOutputStream videoBaos = null;
    private ByteArrayOutputStream audioBaos = null;
    // 丢帧
    private boolean videoLost = false;
    private boolean audioLost = false;
    /**
     * Sequence number at the last multiple-of-1000 checkpoint, used only by the statistics log.
     */
    private int lastVideoRtpPacketNum = -1;
    private int lastAudioRtpPacketNum = -1;
    /**
     * In-order packets counted by checkSequence since the last checkpoint.
     */
    private int videoPacketCount = 0;
    private int audioPacketCount = 0;
    /**
     * A value above 0 enables decryption in emitFrame, provided a session key is also present.
     */
    private final int cryptoType;
    private byte[] sessionKey;
    private Handler rtcpHandler = null;
    /**
     * Four-byte flag from the end of the video extension; bit 3 set holds a slice back for
     * splicing, and the whole value is attached to each video MediaPacket.
     */
    private int bufferFlag = 0;
    private int unusedFrameCount = 0;
    private long unusedStartTime = 0;
    private long unusedEndTime = 0;
    /**
     * Last offset passed to setRtcpOffset; 0 means none stored yet.
     */
    private long rtcpOffset = 0;
    private int unusedCount = 0;
    private long unusedLastTime = 0;
    private long unusedNextTime = 0;
    private int unusedIndex = 0;
    /**
     * Absolute change between the last two offsets, kept only when at most 1000, otherwise 0.
     */
    private long rtcpOffsetDelta = 0;
    private long unusedDuration = 0;
    private boolean rtcpOffsetStored = false;
    /**
     * Rotation in degrees (0, 90, 180 or 270), decoded from the extension.
     */
    private int rotation = 0;
    private boolean navigationBarShowing = false;
    /**
     * Receive time in microseconds of the latest packet, from System.nanoTime, stamped on each
     * emitted frame.
     */
    private long lastRecvMicros = 0;
    /**
     * Sum of the per-packet offsets passed to doRtpDepacketizer since the last frame was written;
     * emitFrame resets it after each write.
     */
    private long pendingDelayUs = 0;
    /**
     * Last raw 90 kHz PES timestamp on device type 7, taken before the wrap offset is added, and
     * compared with the next timestamp to spot wraps.
     */
    private long lastPesTimestamp = 0;
    /**
     * Number of 2^32-tick wraps added to PES timestamps on device type 7.
     */
    private long pesWrapCount = 0;
    private long lastRecvMillis = 0; // 接收时间
    /**
     * Only value 7 changes behaviour: it scales RTP timestamps and tracks PES wraps; the default 4
     * does neither.
     */
    private int deviceType = 4;
    /**
     * One-byte audio extension value, cleared at the start of every packet; bit 0 marks silence.
     */
    private int audioExpandFlag = 0;
    /**
     * Silence state: 0 means not silent, a positive value is the microsecond time of the last
     * silent packet, and -1 means silence has just ended.
     */
    private long audioSilentStartUs = 0;
    /**
     * Display mode 0–4, decoded from the top three bits of an extension byte.
     */
    private int displayMode = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set when display mode or resolution changes; it is cleared only once the listener has been
     * told, so it stays set while no listener is present.
     */
    private boolean displayChanged = false;
    /**
     * When true, video slices that share one dts are joined before a packet is written.
     */
    private final boolean isSliceSplice;

    /**
     * Logs the gap and forwards the old and new sequence numbers. The listener is read once into a
     * local, so the null check and the call use the same reference.
     */
    private void onPacketLoss(int ssrcId, int oldSeqNumber, int currSeqNumber) {
        Logger.error(TAG, "ERROR : ssrc id : " + ssrcId + ", oldRecvNumber : " + oldSeqNumber
                + ", currRecvNum : " + currSeqNumber);
        final MediaListener currListener = listener;
        if (currListener != null) {
            currListener.onPacketLoss(ssrcId, oldSeqNumber, currSeqNumber);
        }
    }

    /**
     * Lazily creates one video cipher shared by every instance; the class lock serializes
     * creation, and once it exists later calls get it whatever cryptoType they pass.
     */
    private static synchronized Cipher getVideoCipher(int cryptoType) {
        if (videoCipher == null) {
            videoCipher = AesCtrCrypto.getCipher(cryptoType);
        }
        return videoCipher;
    }

    /**
     * Same lazy shared creation as the video cipher, for audio frames.
     */
    private static synchronized Cipher getAudioCipher(int cryptoType) {
        if (audioCipher == null) {
            audioCipher = AesCtrCrypto.getCipher(cryptoType);
        }
        return audioCipher;
    }

    /**
     * Reads a big-endian unsigned value of 1 to 4 bytes; for example bytes 0x12 0x34 with length 2
     * give 0x1234 = 4660. Length 4 can yield a negative int when the top bit is set. Null, empty
     * or too-short input reports an error and returns -1; other lengths return -1 without a
     * report.
     */
    private int readInt(final byte[] byteArray, int offset, int length) {
        String errorTips;
        if (byteArray == null || byteArray.length == 0) {
            errorTips = "ERROR : byteArrayToInt fail, byteArray is null";
        } else if (offset + length > byteArray.length) {
            errorTips = "ERROR : byteArrayToInt fail, byteArray is too short";
        } else {
            switch (length) {
                case 1:
                    return byteArray[offset] & 0xFF;
                case 2:
                    return (byteArray[offset] & 0xFF) << 8
                            | (byteArray[offset + 1] & 0xFF);
                case 3:
                    return (byteArray[offset] & 0xFF) << 16
                            | (byteArray[offset + 1] & 0xFF) << 8
                            | (byteArray[offset + 2] & 0xFF);
                case 4:
                    return (byteArray[offset] & 0xFF) << 24
                            | (byteArray[offset + 1] & 0xFF) << 16
                            | (byteArray[offset + 2] & 0xFF) << 8
                            | (byteArray[offset + 3] & 0xFF);
                default:
                    return -1;
            }
        }
        notifyError(errorTips);
        return -1;
    }

    /**
     * Builds a PES timestamp from 5 bytes, dropping the low bit of bytes 2 and 4, and converts 90
     * kHz ticks to microseconds. On device type 7 it counts a backward jump of more than 90000
     * ticks (one second) as a wrap and adds the wrap count times 2^32 ticks. Only length 5 is
     * handled; other lengths return -1, and bad input also reports an error.
     */
    private long readPesTimestamp(final byte[] byteArray, int offset, int length) {
        String errorTips;
        if (byteArray == null || byteArray.length == 0) {
            errorTips = "ERROR : byteArrayToLong fail, byteArray is null";
        } else if (offset + length > byteArray.length) {
            errorTips = "ERROR : byteArrayToLong fail, byteArray is too short";
        } else {
            switch (length) {
                case 5:
                    long pesTimestamp = ((long) (byteArray[offset] & 6) << 29)
                            | ((long) (byteArray[offset + 1] & 0xFF) << 22)
                            | ((long) (byteArray[offset + 2] & 0xFE) << 14)
                            | ((long) (byteArray[offset + 3] & 0xFF) << 7)
                            | ((long) (byteArray[offset + 4] & 0xFE) >> 1);
                    // checkAudioSilence is evaluated first on every device-type-7 timestamp; when
                    // it returns true, this timestamp is not tested for a wrap.
                    if (deviceType == 7) {
                        if (!checkAudioSilence() && lastPesTimestamp > pesTimestamp
                                && lastPesTimestamp - pesTimestamp > 90000) {
                            pesWrapCount++;
                            Logger.error(TAG, "pes timestamp wrap count = " + pesWrapCount);
                        }
                        lastPesTimestamp = pesTimestamp;
                        // Example: after one wrap, raw 1000 ticks become 1000 + 2^32 before
                        // conversion.
                        pesTimestamp += pesWrapCount << 32;
                    }
                    // 90 kHz ticks to microseconds
                    return pesTimestamp * 100 / 9;
                default:
                    return -1;
            }
        }
        notifyError(errorTips);
        return -1;
    }

    /**
     * Whenever a sequence number is a multiple of 1000, logs how many in-order packets were
     * counted since the previous checkpoint and starts a new window. The first checkpoint only
     * opens the window, and a lost multiple delays the log until the next one arrives.
     */
    private void logPacketStats(boolean isVideo, int seqNumber) {
        if (isVideo) {
            if (seqNumber % 1000 == 0) {
                if (lastVideoRtpPacketNum != -1) {
                    Logger.debug(TAG, "lastVideoRtpPacketAnalyze : " + lastVideoRtpPacketNum
                            + ", currVideoRtpPacketNum : " + seqNumber + ", recv "
                            + videoPacketCount + " ordered VideoPacket in total 1000 packets!");
                }
                videoPacketCount = 0;
                lastVideoRtpPacketNum = seqNumber;
            }
        } else {
            if (seqNumber % 1000 == 0) {
                if (lastAudioRtpPacketNum != -1) {
                    Logger.debug(TAG, "lastAudioRtpPacketAnalyze : " + lastAudioRtpPacketNum
                            + ", currAudioRtpPacketNum : " + seqNumber + ", recv "
                            + audioPacketCount + " ordered AudioPacket in total 1000 packets!");
                }
                audioPacketCount = 0;
                lastAudioRtpPacketNum = seqNumber;
            }
        }
    }

    /**
     * Maps the top three bits to a mode: 0x20→1, 0x40→2, 0x60→3, 0x80→4, and anything else (0x00
     * or 0xA0–0xE0)→0. The local displayMode shadows the field, which is updated through this and
     * only on a change.
     */
    private void parseDisplayMode(int offset, final byte[] rtpFrame, int rtpFrameLength) {
        int displayMode = (rtpFrame[offset] & 0xE0);
        switch (displayMode) {
            case 0x20:
                displayMode = 1;
                break;
            case 0x40:
                displayMode = 2;
                break;
            case 0x60:
                displayMode = 3;
                break;
            case 0x80:
                displayMode = 4;
                break;
            case 0x00:
            default:
                displayMode = 0;
                break;
        }
        if (this.displayMode != displayMode) {
            Logger.debug(TAG, "oldDisplayMode: " + this.displayMode + " newDisplayMode: "
                    + displayMode);
            displayChanged = true;
            this.displayMode = displayMode;
        }
    }

    /**
     * Skips the two bytes after offset, then reads width and height as 2-byte values and returns
     * the index after the height. For example, offset 10 reads bytes 12–13 and 14–15 and returns
     * 16. A change in either value sets displayChanged.
     */
    private int parseResolution(int offset, final byte[] rtpFrame, int rtpFrameLength) {
        int videoResolutionxBit2 = offset + 2;
        final int videoWidth = readInt(rtpFrame, videoResolutionxBit2, 2);
        int videoResolutionxBit3 = videoResolutionxBit2 + 2;
        final int videoHeight = readInt(rtpFrame, videoResolutionxBit3, 2);
        final int nextIndex = videoResolutionxBit3 + 2;
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            Logger.debug(TAG, "oldVideoWidth: " + this.videoWidth
                    + " oldVideoHeight: " + this.videoHeight
                    + " newVideoWidth: " + videoWidth
                    + " newVideoHeight: " + videoHeight);
            displayChanged = true;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        return nextIndex;
    }

    /**
     * Decodes the top nibble: 0x10→270, 0x20→180, 0x40→90; 0x80, 0x00 and mixed bits such as 0x30
     * give 0.
     */
    private int parseRotation(int offset, final byte[] rtpFrame, int rtpFrameLength) {
        int rotation;
        int rawHwRotation = (rtpFrame[offset] & 0xF0);
        switch (rawHwRotation) {
            case 0x10:
                rotation = 270;
                break;
            case 0x20:
                rotation = 180;
                break;
            case 0x40:
                rotation = 90;
                break;
            case 0x80:
            case 0x00:
            default:
                rotation = 0;
                break;
        }

        return rotation;
    }

    /**
     * Walks the extension body from offset 4 as called: two ignored 2-byte values, a
     * rotation/navigation byte at 8, a display-mode byte at 9, width and height at 12–15, and an
     * optional 4-byte buffer flag at 16. A 12-byte body stops after rotation. The caller accepts
     * only multiples of 4, so longer bodies have at least 16 bytes and the resolution reads fit.
     * The listener hears only mode or resolution changes, with the current rotation attached.
     */
    private void parseHuaweiExpand(int offset, final byte[] rtpFrame, int rtpFrameLength) {
        int extensionIndex = offset;
        // These two reads only step past fields whose values are not used.
        readInt(rtpFrame, extensionIndex, 2);
        extensionIndex += 2;
        readInt(rtpFrame, extensionIndex, 2);
        int rotationBit3 = extensionIndex + 2;
        if (rotationBit3 >= rtpFrameLength) {
            notifyError("ERROR : RTP_EXTENSION_PART format is illegal, currIndex is "
                    + rotationBit3 + ", Total HuaweiRtpExpandLength is " + rtpFrameLength);
            return;
        }
        int rotation = parseRotation(rotationBit3, rtpFrame, rtpFrameLength);
        int displayModeBit1 = rotationBit3 + 1;
        // rotation and navigation bar flag share one byte
        boolean navigationBarShowing = (rtpFrame[rotationBit3] & 0b1100) == 0b1000;
        this.rotation = rotation;
        this.navigationBarShowing = navigationBarShowing;
        if (displayModeBit1 >= rtpFrameLength) {
            notifyError("ERROR : RTP_EXTENSION_PART format is illegal, currIndex is "
                    + displayModeBit1 + ", Total Length is " + rtpFrameLength);
            return;
        }
        // A 12-byte body has nothing beyond byte 11.
        if (rtpFrameLength <= 12) {
            Logger.debug(TAG, "onRecvHuaweiRtpExpand, no other items to depacket.");
            return;
        }
        parseDisplayMode(displayModeBit1, rtpFrame, rtpFrameLength);
        // Move past the display-mode byte; parseResolution then skips bytes 10–11 before reading
        // the width.
        displayModeBit1++;
        int videoResolutionBit1 = parseResolution(displayModeBit1, rtpFrame, rtpFrameLength);
        if (listener != null && displayChanged) {
            Logger.debug(TAG, "onRecvHuaweiRtpExpand, Rotation is : " + rotation +
                    ", IsNavigationbarShowing : " + navigationBarShowing +
                    ", headerIndex: " + videoResolutionBit1 +
                    ", expandPacketLength: " + rtpFrameLength);
            displayChanged = false;
            listener.onDisplayChanged(displayMode, videoWidth, videoHeight, rotation, navigationBarShowing);
        }
        // A 16-byte body ends here and keeps the previous bufferFlag; longer bodies are multiples
        // of 4, so the 4-byte read fits.
        if (videoResolutionBit1 >= rtpFrameLength) {
            return;
        }
        bufferFlag = readInt(rtpFrame, videoResolutionBit1, 4);
    }

    /**
     * Restarts a stream after a gap: the current number becomes the new base, the loss flag is
     * cleared, and the partial frame is dropped by swapping in a new buffer. The buffer must be
     * non-null, which handleRtpPayload ensures before calling.
     */
    private final void solveRtpPacketLoss(boolean isVideo, int seqNumber) throws IOException {
        Logger.debug(TAG, "solveRtpPacketLoss in, seqNumber is " + seqNumber);
        if (isVideo) {
            videoSeq = seqNumber;
            videoLost = false;
            videoBaos.close();
            videoBaos = null;
            videoBaos = new ByteArrayOutputStream();
        } else {
            audioSeq = seqNumber;
            audioLost = false;
            audioBaos.close();
            audioBaos = null;
            audioBaos = new ByteArrayOutputStream();
        }
    }

    /**
     * Runs first for every packet, even one later rejected, so getLastReceiveTime tracks arrival
     * rather than successful parsing. Offsets add up until a frame is written.
     */
    private void updateRecvTime(long offset) {
        lastRecvMillis = SystemClock.uptimeMillis();
        lastRecvMicros = System.nanoTime() / 1000;
        pendingDelayUs += offset;
    }

    /**
     * Accepts a packet when its number is one past the last accepted one, when none has been seen
     * (-1), or when it is 0 right after 64999. Any other number reports loss, moves the base
     * forward only if the new number is higher, and marks the stream lost without counting the
     * packet. A stream already marked lost is skipped here.
     */
    private void checkSequence(boolean isVideo, int seq, int ssrc) {
        if (!(videoLost) && isVideo) { // only depacketize videoPackets
            if (seq == videoSeq + 1) {
                videoSeq = videoSeq + 1;
            } else if (videoSeq == -1) {
                videoSeq = seq;
            } else {
                if ((seq == 0) && (videoSeq + 1 == 65000)) {
                    videoSeq = 0;
                } else {
                    onPacketLoss(ssrc, videoSeq, seq);
                    if (seq > videoSeq) { // 用于丢包后，重置解包器
                        videoSeq = seq;
                    }
                    videoLost = true;
                    return;
                }
            }
            videoPacketCount++;
        } else if (!(audioLost) && !isVideo) { // only depacketize audioPackets
            if (seq == audioSeq + 1) {
                audioSeq = audioSeq + 1;
            } else if (audioSeq == -1) {
                audioSeq = seq;
            } else {
                if ((seq == 0) && (audioSeq + 1 == 65000)) {
                    audioSeq = 0;
                } else {
                    onPacketLoss(ssrc, audioSeq, seq);
                    if (seq > audioSeq) { // 用于丢包后，重置解包器
                        audioSeq = seq;
                    }
                    audioLost = true;
                    return;
                }
            }
            audioPacketCount++;
        }
    }

    /**
     * Copies the body from start and decrypts it when cryptoType > 0 and a key is present. It then
     * wraps the body with dts, the stream's RTP timestamp, receive time, accumulated delay and
     * decrypt time, and writes it to output. With splicing on, video bodies whose bufferFlag has
     * bit 3 set wait in sliceStream until a same-dts body with bit 3 clear arrives. Early returns
     * leave pendingDelayUs to grow into the next frame.
     */
    private void emitFrame(int payloadType, long dts, int start, final byte[] esFrame)
            throws IOException {
        long decryptTime = 0;
        if ((esFrame == null) || (esFrame.length == 0)) {
            notifyError("ERROR : esFrame is null, unable to encrypt");
            return;
        }

        // maybe count is negative
        byte[] processedFrame;
        // Example: a 100-byte PES frame with start 14 leaves count 86.
        final int count = esFrame.length - start;
        if (count <= 0) {
            notifyError("ERROR : esFrame is illegal, start : " + start
                    + ", esFrame.length is : " + esFrame.length);
            return;
        } else {
            processedFrame = new byte[count];
        }

        final boolean isVideo = isVideoPayload(payloadType);
        System.arraycopy(esFrame, start, processedFrame, 0, count);
        // after esFrame(processedFrame) is parsed,esFrame need decrypt
        if ((cryptoType > 0) && (sessionKey != null)) {
            long startTime = System.nanoTime();
            // An empty result signals failure; the shared per-type cipher is passed in so none is
            // created per frame.
            processedFrame = CipherAlgorithm.decryptByAlgorithm(cryptoType, processedFrame,
                    sessionKey, (isVideo) ? (getVideoCipher(cryptoType))
                            : (getAudioCipher(cryptoType)));
            decryptTime = (System.nanoTime() - startTime) / 1000;
            if (processedFrame.length == 0) {
                Logger.debug(TAG, "decrypt fail, length is " + processedFrame.length);
                notifyError("decrypt esFrame fail");
                return;
            } else if (decryptTime > 5000) {
                Logger.debug(TAG, "NOTICE : decrypt time cost : "
                        + decryptTime + ", before len : " + count + ", after len : "
                        + processedFrame.length);
            }
        }
        MediaPacket media;
        if (isVideo) {
            // Bit 3 clear marks the body as the end of the frame; for example flag 0x08 holds the
            // slice back, while 0x00 lets it be written.
            boolean isKeyFrame = ((bufferFlag & 8) != 8);
            if (isSliceSplice) {
                if (sliceStream == null) {
                    sliceStream = new ByteArrayOutputStream();
                }
                // A new dts means the held slices belong to a frame that never finished, so they
                // are discarded before this body is handled.
                if (dts != latestTimestamp) { // 重置流
                    if (sliceStream.size() > 0) {
                        Logger.error(TAG, "ERROR : CurrTimestamp is " + latestTimestamp
                                + ", latestTimestamp is " + dts);
                        sliceStream.close();
                        sliceStream = null;
                        sliceStream = new ByteArrayOutputStream();
                    }
                    latestTimestamp = dts;
                }
                if (!(isKeyFrame)) { // 帧未结束，数据进入流
                    sliceStream.write(processedFrame, 0, processedFrame.length);
                    return;
                }
                // 帧结束，全部数据进入流
                if (sliceStream.size() > 0) {
                    // Append the final slice, send the joined bytes and start an empty stream;
                    // with no held slices the body goes out unchanged.
                    sliceStream.write(processedFrame, 0, processedFrame.length);
                    processedFrame = sliceStream.toByteArray();
                    sliceStream.close();
                    sliceStream = null;
                    sliceStream = new ByteArrayOutputStream();
                }
            }
            // The latest bufferFlag from the extension is attached as the packet's buffer-info
            // flag.
            media = new MediaPacket(processedFrame, dts, videoRtpTimestamp, lastRecvMicros,
                    pendingDelayUs, decryptTime);
            media.setBufferInfoFlag(bufferFlag);
        } else {
            // audio通道flag的bit-0表示Silent状态
            media = new MediaPacket(processedFrame, dts, audioRtpTimestamp, lastRecvMicros,
                    pendingDelayUs, decryptTime);
            // audioExpandFlag comes from the marker packet that triggered this flush, because it
            // is reset and read again for every packet.
            media.setFlag(audioExpandFlag);
        }
        output.writePacket(media);
        pendingDelayUs = 0;
    }

    /**
     * Checks header byte 0: the top two bits must equal version 2 and bit 5 (padding) must be
     * clear. For example 0x80 and 0x90 pass, 0xA0 fails on padding and 0x40 fails on version.
     * Returns 0 or -1.
     */
    private int readRtpVersion(int rtpFlag) {
        final int rtpPacketVersion = (rtpFlag >> 6);
        if (rtpPacketVersion != 2) {
            notifyError("ERROR : Unsupported rtp version : " + rtpPacketVersion);
            return -1;
        }
        final int padding = (rtpFlag >> 5) & 1;
        if (padding != 0) {
            notifyError("ERROR : Unsupported for rtp fill");
            return -1;
        }
        return 0;
    }

    /**
     * Validates the extension body before decoding it. It must be at least 12 bytes and a multiple
     * of 4, its first three bytes must equal 0x001001 (4097), and its fourth byte must be nonzero.
     * Only then does the field parser run from offset 4; otherwise one error is reported.
     */
    private void parseHuaweiExpand(final byte[] huaweiRtpExpandPacket) {
        String errorTips;
        if (huaweiRtpExpandPacket == null || huaweiRtpExpandPacket.length == 0) {
            errorTips = "ERROR : huaweiRtpExpandDepacketizer, expandPacket is null";
        } else if (huaweiRtpExpandPacket.length < 12
                || huaweiRtpExpandPacket.length % 4 != 0) {
            errorTips = "ERROR : RtpExpandLength is illegal, length is : "
                    + huaweiRtpExpandPacket.length;
        } else {
            final int headerIdentifier = readInt(huaweiRtpExpandPacket, 0, 3);
            if (headerIdentifier != 0x01001) {
                errorTips = "ERROR : RTP_EXTENSION_PART_HEADER_IDENTIFIER"
                        + " format is illegal, expect : 4097, but recv " + headerIdentifier;
            } else {
                final int partLength = readInt(huaweiRtpExpandPacket, 3, 1);
                if (partLength < 1) {
                    errorTips = "ERROR : RtpExpandPartLength is illegal, part length is : "
                            + partLength;
                } else {
                    parseHuaweiExpand(4, huaweiRtpExpandPacket, huaweiRtpExpandPacket.length);
                    return;
                }
            }
        }
        notifyError(errorTips);
    }

    /**
     * Reads a PES expansion of pesExpandLength bytes at start. Byte 0 must be 0x8E (142), and the
     * remaining length-1 bytes are copied and handed to the listener; for example length 5
     * delivers 4 bytes. A length of 1, which carries only the identifier, or an expansion running
     * past pesFrameLength is reported as an error.
     */
    private void parsePesExpand(final byte[] pesFrame, int start, int pesExpandLength,
            int pesFrameLength) {
        String errorTips;
        if (start + pesExpandLength > pesFrameLength) {
            errorTips = "ERROR : pesExpand is illegal, pesExpandLength is : "
                    + pesExpandLength + ", current Index is" + start + ", pesFrameLength is : "
                    + pesFrameLength;
        } else {
            final int pesExpandIdentifier = pesFrame[start] & 0xFF;
            start += 1; // skip the identifier
            if (pesExpandIdentifier != 0x8E) {
                errorTips = "ERROR : pesExpand is illegal, pesExpandIdentifier should be : 142,"
                        + " current pesExpandIdentifier is" + pesExpandIdentifier;
            } else if (pesExpandLength == 1) {
                errorTips = "ERROR : pesExpand is illegal, PESExpandLength is : "
                        + pesExpandLength;
            } else {
                final byte[] pesExpand = new byte[pesExpandLength - 1];
                System.arraycopy(pesFrame, start, pesExpand, 0, pesExpand.length);
                if (listener != null) {
                    Logger.debug(TAG, "onRecvPesExpand");
                    listener.onPesExpand(pesExpand);
                }
                return;
            }
        }
        notifyError(errorTips);
    }

    /**
     * Returns how many header bytes the extension occupies, so the caller can find the payload, or
     * -1 on a bounds error. Audio packets carry one flag byte, stored in audioExpandFlag. Video
     * packets carry a 2-byte profile id with bit 0 set, a 2-byte length counted in bytes, then
     * that many body bytes; for example length 20 returns 24. A profile id with bit 0 clear is
     * reported, and its two bytes are not skipped.
     */
    private int parseHuaweiExpandHeader(final byte[] rtpFrame, int currIndex,
            int rtpFrameLength, boolean isVideo) {
        if (!isVideo) {
            if (currIndex >= rtpFrameLength) {
                notifyError("ERROR : want to read audio expand, currIndex is : " + currIndex
                        + ", rtpFrameLength is: " + rtpFrameLength);
                return -1;
            }
            audioExpandFlag = readInt(rtpFrame, currIndex, 1);
            Logger.debug(TAG, "audio expand " + rtpFrame[currIndex] + ", mAudioExpandFlag = "
                    + audioExpandFlag);
            return 1;
        }

        // At least one byte must remain after the four profile and length bytes.
        if (currIndex + 2 + 2 >= rtpFrameLength) {
            notifyError("ERROR : want to read huawei rtp expand, currIndex is : " + currIndex
                    + ", rtpFrameLength is: " + rtpFrameLength);
            return -1;
        }

        int huaweiRtpTotalLength = 0;
        final int rtpExpandProfileId = readInt(rtpFrame, currIndex, 2);
        if ((rtpExpandProfileId & 1) == 1) {
            currIndex += 2;
            huaweiRtpTotalLength += 2;
        } else {
            notifyError("ERROR : recv huaweiRtpExpandPacket, but format is illegal, expect : 1, "
                    + "but recv" + rtpExpandProfileId);
        }

        // parse huaweiRtpExpand payload
        final int huaweiRtpExpandLength = readInt(rtpFrame, currIndex, 2);
        currIndex += 2;
        huaweiRtpTotalLength += 2;
        // The strict bound keeps at least one payload byte after the extension body.
        if (currIndex + huaweiRtpExpandLength >= rtpFrameLength) {
            notifyError("ERROR : want to read huawei rtp expand payload, mHuaweiRtpExpandLength"
                    + " is : " + huaweiRtpExpandLength + ", currIndex is : " + currIndex
                    + ", rtpFrameLength is : " + rtpFrameLength);
            return -1;
        }
        final byte[] huaweiRtpExpand = new byte[huaweiRtpExpandLength];
        System.arraycopy(rtpFrame, currIndex, huaweiRtpExpand, 0, huaweiRtpExpand.length);
        huaweiRtpTotalLength += huaweiRtpExpand.length;
        // Every marker packet of either stream re-arms this flag before its header is read. The
        // body is therefore decoded on the very first packet and on the next video header after
        // each marker, and only skipped over on the others.
        if (expandPending) {
            parseHuaweiExpand(huaweiRtpExpand);
            expandPending = false; // parse completed
        }

        return huaweiRtpTotalLength;
    }

    /**
     * 96 is video and 97 or 98 is audio; any other type is reported and then handled as audio.
     */
    private boolean isVideoPayload(int payloadType) {
        switch (payloadType) {
            case 96: // video payload type
                return true;
            case 97:
            case 98:
                return false;
            default:
                notifyError("ERROR : Unsupported payloadType : " + payloadType);
                break;
        }
        return false;
    }

    /**
     * Since ssrc is not replaced, every later packet carrying the new value reports again; nothing
     * is logged while no listener is set.
     */
    private void onSsrcError(int ssrcIdentifier, int origSsrcIdentifier) {
        if (listener != null) {
            Logger.error(TAG, "ERROR : recv error SSRC identifier : " + ssrcIdentifier);
            listener.onSsrcError(ssrcIdentifier, origSsrcIdentifier);
        }
    }

    /**
     * Reads the timestamp and SSRC at currIndex and, when the CSRC count is nonzero, the CSRC list
     * after them. Returns the bytes consumed (8 plus 4 per CSRC, e.g. 16 for two), or -1 if the
     * list would reach the frame end. CSRC values are decoded and sent only while csrcPending is
     * armed; otherwise they are skipped by length.
     */
    private int parseSsrcAndCsrc(byte[] rtpFrame, int currIndex, int rtpFrameLength,
            boolean isVideo, int rtpCsrcLength) {
        int rtpReadLength = 8;
        int rtpTimestamp = readInt(rtpFrame, currIndex, 4);
        currIndex += 4;
        if (deviceType == 7) {
            // Reads the value as unsigned, then scales 90 kHz ticks by about 11.111; for example
            // 90000 becomes 999999 after truncation.
            rtpTimestamp = (int) (long) ((rtpTimestamp & 0xFFFFFFFFL) * 11.111111); // 原时间戳转换为与PTS时间单位一致
        }
        if (isVideo) {
            videoRtpTimestamp = rtpTimestamp;
        } else {
            audioRtpTimestamp = rtpTimestamp;
        }
        final int ssrcIdentifier = readInt(rtpFrame, currIndex, 4);
        if (ssrcIdentifier != ssrc) {
            if (ssrc == -1) { // 首次得到ssrc
                Logger.debug(TAG, "recv ssrcIdentifier" + ssrcIdentifier);
                ssrc = ssrcIdentifier;
            } else {
                onSsrcError(ssrcIdentifier, ssrc);
            }
        }
        currIndex += 4;

        // CSRC list
        if (rtpCsrcLength > 0) {
            // The list plus at least one more byte must fit in the frame.
            if (currIndex + 4 * rtpCsrcLength >= rtpFrameLength) {
                notifyError("ERROR : want to read rtpCSRC, rtpCsrcLength is : "
                        + rtpCsrcLength + ", currIndex is : " + currIndex + ", rtpFrameLength is : "
                        + rtpFrameLength);
                return -1;
            } else {
                if (csrcPending) {
                    final int[] csrcArray = new int[rtpCsrcLength];
                    for (int i = 0; i < rtpCsrcLength; i++) {
                        csrcArray[i] = readInt(rtpFrame, currIndex, 4);
                        currIndex += 4;
                        rtpReadLength += 4;
                    }
                    notifyCsrc(csrcArray);
                    csrcPending = false; // parse completed
                } else {
                    rtpReadLength += 4 * rtpCsrcLength;
                }
            }
        }

        return rtpReadLength;
    }

    /**
     * Checks a fixed PES layout: a 3-byte start code 0x000001, one skipped stream byte, and a
     * 2-byte length equal to frame size minus 6 unless 0. Then come flag byte 0x84, a second flag
     * byte with bit 7 set and bit 0 marking an expansion, an expansion length byte, and a 5-byte
     * timestamp. The body starts after the timestamp, or after the expansion when bit 0 is set and
     * its length is nonzero. Any mismatch reports one error and drops the frame.
     */
    private void parsePes(int payloadType, final byte[] pesFrame) throws IOException {
        String errorTips;
        if (pesFrame == null || pesFrame.length == 0) {
            errorTips = "ERROR : doPesDepacketizer, pesFrame is null";
        } else if (pesFrame.length < 14) { // PES_HEADER_LENGTH is 14
            errorTips = "ERROR : pesFrame is Too short to be valid PES header";
        } else {
            final int PES_HEADER_IDENTIFIER = 0x1;

            int currentIndex = 0;
            final int currPESHeader = readInt(pesFrame, currentIndex, 3);
            if (currPESHeader != PES_HEADER_IDENTIFIER) {
                errorTips = "ERROR : pes header is illegal, currPESHeader is : "
                        + currPESHeader + ", PES_HEADER_IDENTIFIER is : "
                        + PES_HEADER_IDENTIFIER;
            } else {
                currentIndex += 3; // skip the PES_HEADER_IDENTIFIER

                currentIndex++;
                final int pesLength = readInt(pesFrame, currentIndex, 2);
                // pesLength == 0 means VideoFrameLength is greater than 0xFFFF
                if ((pesLength + 6) != pesFrame.length && pesLength != 0) {
                    errorTips = "ERROR : pes length is illegal, pesLength is : "
                            + pesLength + ", pesFrameLength is : " + pesFrame.length;
                } else {
                    currentIndex += 2;
                    final int pesFlag = (pesFrame[currentIndex] & 0xFF);
                    if (pesFlag != 0x84) {
                        errorTips = "ERROR : pesFlag is illegal, pesFlag is : " + pesFlag;
                    } else {
                        currentIndex++;
                        final int pesFlag2 = (pesFrame[currentIndex] & 0xFF);
                        if ((pesFlag2 & (1 << 7)) != (1 << 7)) {
                            errorTips = "ERROR : pesFlag is illegal, pesFlag is : " + pesFlag2;
                        } else {
                            boolean pesExpandFlag = ((pesFlag2 & 1) == 1);
                            currentIndex++;
                            final int pesExpandLength = (pesFrame[currentIndex] & 0xFF);
                            currentIndex++;
                            // This timestamp becomes the packet's dts.
                            final long dts = readPesTimestamp(pesFrame, currentIndex, 5);
                            currentIndex += 5;

                            if (pesExpandLength > 0 && pesExpandFlag) { // has expand
                                parsePesExpand(pesFrame, currentIndex, pesExpandLength,
                                        pesFrame.length);
                                // skip pesExpand
                                currentIndex += pesExpandLength;
                            }
                            emitFrame(payloadType, dts, currentIndex, pesFrame);
                            return;
                        }
                    }
                }
            }
        }
        notifyError(errorTips);
    }

    /**
     * Appends each payload to its stream's buffer and turns a complete buffer into a frame. A
     * video marker packet is appended first and the buffer is parsed afterwards. An audio marker
     * packet first flushes what was buffered before it, then starts the new buffer with its own
     * payload. The method is synchronized with start() and stop(), which drop the buffers it
     * recreates on demand.
     */
    private synchronized void handleRtpPayload(boolean marker, int payloadType, int seqNumber,
            final byte[] rtpPayload) throws IOException {
        final boolean isVideo = isVideoPayload(payloadType);
        if (videoBaos == null) {
            videoBaos = new ByteArrayOutputStream();
        }
        if (audioBaos == null) {
            audioBaos = new ByteArrayOutputStream();
        }
        if (marker) {
            if (!(isVideo)) {
                if (!(audioLost)) { // 如果有丢片，丢帧
                    parsePes(payloadType, audioBaos.toByteArray());
                }
                // Set the base one below this packet so checkSequence accepts it; for example seq
                // 10 gives 9, and seq 0 gives 64999, which checkSequence accepts as its wrap.
                audioSeq = (seqNumber + 65000 - 1) % 65000;
                audioLost = false;
                audioBaos.close();
                audioBaos = null;
                audioBaos = new ByteArrayOutputStream();
            }
        }

        checkSequence(isVideo, seqNumber, ssrc);
        // A video gap or an audio gap restarts that stream's buffer with the current payload,
        // dropping the partial frame; otherwise the payload is appended.
        if (videoLost || !isVideo) {
            if (audioLost || isVideo) {
                solveRtpPacketLoss(isVideo, seqNumber);
                (isVideo ? videoBaos : audioBaos).write(rtpPayload, 0, rtpPayload.length);
            } else {
                audioBaos.write(rtpPayload, 0, rtpPayload.length);
            }
        } else {
            videoBaos.write(rtpPayload, 0, rtpPayload.length);
        }

        if (marker) {
            if (isVideo) {
                if (!videoLost) { // parse video tail
                    parsePes(payloadType, videoBaos.toByteArray());
                }
                // The marker's number becomes the base, so the next frame's first packet must
                // follow it directly.
                videoSeq = seqNumber;
                videoLost = false;
                videoBaos.close();
                videoBaos = null;
                videoBaos = new ByteArrayOutputStream();
            }
        }
    }

    /**
     * An empty list reports an error, while a missing listener drops the list without a report.
     */
    private void notifyCsrc(int[] csrcArray) {
        String errorTips;
        if (csrcArray == null || csrcArray.length == 0) {
            errorTips = "notifyRecvCsrc, but csrcArray is null";
        } else {
            if (listener != null) {
                Logger.debug(TAG, "recv CSRC identifier, length is" + csrcArray.length);
                listener.onRecvCsrc(csrcArray);
                return;
            }
            errorTips = null;
        }
        if (errorTips != null) {
            notifyError(errorTips);
        }
    }

    /**
     * Always logs; the listener is read once into a local before the null check and the call.
     */
    private void notifyError(String error) {
        Logger.debug(TAG, error);
        final MediaListener currListener = listener;
        if (currListener != null && error != null) {
            currListener.onError(error);
        }
    }

    /**
     * Uptime in milliseconds when doRtpDepacketizer was last entered, including packets it then
     * rejected.
     */
    public long getLastReceiveTime() {
        return lastRecvMillis;
    }

    /**
     * The first nonzero offset is only stored; each later one records the absolute change from the
     * previous offset, kept only when at most 1000. Example: 5000 then 5600 gives 600, then 7000
     * gives 1400, which becomes 0. Because 0 means none stored, passing 0 makes the next call take
     * the first-store path again.
     */
    public void setRtcpOffset(long offset) {
        Logger.debug(TAG, "RTCP Stored offset " + offset);
        rtcpOffsetStored = true;
        if (rtcpOffset == 0) {
            rtcpOffset = offset;
            return;
        } else {
            rtcpOffsetDelta = (offset > rtcpOffset) ? (offset - rtcpOffset) : (rtcpOffset - offset);
            rtcpOffsetDelta = (rtcpOffsetDelta <= 1000) ? rtcpOffsetDelta : 0;
            rtcpOffset = offset;
        }
    }

    /**
     * Returns the frame length, or -1 after an error report when the frame is null, empty or
     * shorter than the 12-byte fixed RTP header.
     */
    private int checkRtpLength(byte[] rtpFrame) {
        String errorTips;
        if (rtpFrame == null || rtpFrame.length == 0) {
            errorTips = "ERROR : doRtpDepacketizer, rtpFrame is null";
        } else {
            if (rtpFrame.length < 12) {
                errorTips = "ERROR : rtpFrame is Too short to be valid RTP header";
            } else {
                return rtpFrame.length;
            }
        }
        notifyError(errorTips);
        return -1;
    }

    /**
     * Entry point for one RTP packet. It validates the fixed header and reads marker, payload type
     * and sequence number. Helpers then consume timestamp, SSRC, CSRC list and extension while the
     * read offset advances, and the remaining bytes are copied as the payload. rtpUnpackedTimeUs
     * only adds to the delay reported with the next written frame.
     */
    public void doRtpDepacketizer(byte[] rtpFrame, long rtpUnpackedTimeUs) throws IOException {
        String errorTips;
        updateRecvTime(rtpUnpackedTimeUs);
        final int rtpFrameLength = checkRtpLength(rtpFrame);
        if (rtpFrameLength == -1) {
            return; // value of -1 means error
        }

        // first position: check version, padding, extension, CSRC count
        final int rtpHeaderIndex1 = rtpFrame[0] & 0xff; // read as unsigned
        if (readRtpVersion(rtpHeaderIndex1) == -1) {
            return;
        }

        // Bit 4 is the extension flag and the low four bits are the CSRC count; for example 0x92
        // means an extension and two CSRCs.
        final int rtpExtension = (rtpHeaderIndex1 >> 4) & 1;
        final int rtpCsrcLength = rtpHeaderIndex1 & 0xf;
        // second position: check marker,payload type
        final int rtpHeaderIndex2 = rtpFrame[1] & 0x7f;
        final int payloadType = rtpHeaderIndex2;

        boolean isVideo = isVideoPayload(payloadType);
        int currIndex = 1;
        if (currIndex >= rtpFrameLength) {
            notifyError("ERROR : doRtpDepacketizer format is illegal, currIndex is " + currIndex
                    + ", Total Length is " + rtpFrameLength);
            return;
        }
        // third position: check whether is tail
        final int marker = (rtpFrame[1] >> 7) & 1;
        final boolean isTailFlag = (marker == 1);
        // Re-armed before this packet's header is read, so CSRCs are reported from this packet and
        // the extension from the next video header, which may be this one.
        if (isTailFlag) {
            csrcPending = true;
            expandPending = true;
        }
        currIndex++; // read the sequence number

        final int seqNumber = readInt(rtpFrame, currIndex, 2);
        errorTips = "doRtpDepacketizer, seqNumber: " + seqNumber;
        Logger.debugIfPerformance(TAG, errorTips);
        int rtpReadLength = 4;
        currIndex = rtpReadLength; // read the timestamp
        // forth position: timestamps
        int ret = parseSsrcAndCsrc(rtpFrame, currIndex, rtpFrameLength, isVideo, rtpCsrcLength);
        // On a CSRC bounds error the offset falls back to 4, the start of the timestamp.
        if (ret == -1) {
            rtpReadLength = 4;
        } else {
            rtpReadLength += ret; // byte length: 8
        }

        currIndex = rtpReadLength;
        // Cleared per packet, so video packets and audio packets without an extension carry 0.
        audioExpandFlag = 0;
        if (rtpExtension == 1) {
            ret = parseHuaweiExpandHeader(rtpFrame, currIndex, rtpFrameLength, isVideo);
            if (ret == -1) {
                return;
            } else {
                rtpReadLength += ret;
            }
        }

        currIndex = rtpReadLength; // read the payload
        // fifth position: payload (variable length)
        final int rtpPayloadLength = rtpFrameLength - currIndex;
        if (rtpPayloadLength <= 0) {
            notifyError("ERROR : rtp payload is unavailable " + rtpPayloadLength);
            return;
        }
        final byte[] rtpPayload = new byte[rtpPayloadLength];
        System.arraycopy(rtpFrame, currIndex, rtpPayload, 0, rtpPayload.length);

        // Payload handling runs first, so the in-order count logged here already includes this
        // packet.
        handleRtpPayload(isTailFlag, payloadType, seqNumber, rtpPayload);
        logPacketStats(isVideo, seqNumber);
    }

    /**
     * Resets sequence bases, loss flags, rotation, navigation state and bufferFlag, and drops both
     * frame buffers so the next payload starts fresh. ssrc, display mode, resolution, the slice
     * buffer, the wrap count and the key are left as they are.
     */
    public synchronized void start() {
        Logger.debug(TAG, "notifyRtpDepacketizerPlaying");
        videoSeq = -1;
        videoLost = false;
        audioSeq = -1;
        audioLost = false;
        rotation = 0;
        navigationBarShowing = false;
        bufferFlag = 0;
        try {
            if (videoBaos != null) {
                videoBaos.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "ERROR : notifyRtpDepacketizerPlaying, videoBaos " + e.toString());
        }
        try {
            if (audioBaos != null) {
                audioBaos.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "ERROR : notifyRtpDepacketizerPlaying, audioBaos " + e.toString());
            audioBaos = null;
        }
        videoBaos = null;
        audioBaos = null;
    }

    /**
     * Closes and drops the frame and slice buffers, then overwrites the key bytes in place by
     * copying from a new zeroed array; the key array itself stays assigned.
     */
    public synchronized void stop() {
        Logger.debug(TAG, "stopRtpDepacketizer");
        try {
            if (videoBaos != null) {
                videoBaos.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "ERROR : stopRtpDepacketizer, videoBaos " + e.toString());
        }
        try {
            if (audioBaos != null) {
                audioBaos.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "ERROR : stopRtpDepacketizer, audioBaos " + e.toString());
        }
        try {
            if (sliceStream != null) {
                sliceStream.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "ERROR : stopRtpDepacketizer, sliceStream " + e.toString());
        }
        videoBaos = null;
        audioBaos = null;
        sliceStream = null;
        if (sessionKey != null) {
            byte[] tmpKeys = new byte[sessionKey.length];
            System.arraycopy(tmpKeys, 0, sessionKey, 0, sessionKey.length);
            Logger.debug(TAG, "RtpDepacketizer set session key null");
        }
    }

    /**
     * Tracks silence from bit 0 of audioExpandFlag and returns true when the caller should skip
     * wrap detection. While bit 0 is set, each call stores the current time and returns false. The
     * first call after silence estimates the current timestamp from the last PES value plus
     * elapsed wall time, divides by a fixed period, and raises pesWrapCount if the result is
     * larger. It then returns true, and the next call resets the state to 0 and returns true too.
     */
    private boolean checkAudioSilence() {
        if (audioExpandFlag != 0 || audioSilentStartUs != 0) {
            if ((audioExpandFlag & 1) != 0) { // audio goes to silent
                audioSilentStartUs = System.nanoTime() / 1000;
            } else {
                if (audioSilentStartUs > 0) { // audio exceeds silent
                    long currPts = (pesWrapCount << 32) + lastPesTimestamp;
                    currPts = currPts * 100 / 9; // in us
                    final long ptsGap = currPts + (System.nanoTime() / 1000) - audioSilentStartUs;
                    final long wrapCount = ptsGap / 47721858833L;
                    if (wrapCount > pesWrapCount) {
                        pesWrapCount = wrapCount;
                        Logger.error(TAG, "audio silent pes timestamp wrap count = " + pesWrapCount);
                    }
                    audioSilentStartUs = -1;
                } else if (audioSilentStartUs < 0) { //audio silent continues
                    audioSilentStartUs = 0; //reset audio silent state and start to record it
                } else {                          //audio does not silent
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only 7 changes behaviour: it turns on RTP timestamp scaling and PES wrap tracking.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        Logger.debug(TAG, "RtpDepacketizer setDeviceType in, deviceType is " + deviceType);
    }

    /**
     * Static, so one cipher per media type is shared by every instance, guarded by the
     * synchronized getters.
     */
    private static Cipher videoCipher = null;
    private static Cipher audioCipher = null;

    /**
     * constructor of RtpDepacketizer.
     *
     * @param output - used to output audio and video packet
     * @param listener - used to process message callback
     * @param cryptoType - the type of encryption algorithm
     * @param sessionKey - the key of secure transmission
     * @param handler - the RTCP handler
     * @param isSliceSplice - whether slice splice is enabled
     */
    public RtpDepacketizer(MediaSource output, MediaListener listener, int cryptoType,
            byte[] sessionKey, Handler handler, boolean isSliceSplice) {
        Logger.debug(TAG, "RtpPacketizer Constructor in, isSliceSplice " + isSliceSplice);
        // Null arguments are only logged and leave the matching field null.
        if (output != null) {
            this.output = output;
        } else {
            Logger.error(TAG, "ERROR : RtpDepacketizer with null RecvQueue");
        }
        if (listener != null) {
            this.listener = listener;
        } else {
            Logger.error(TAG, "ERROR : RtpDepacketizer with null RtpDepacketListener");
        }
        this.cryptoType = cryptoType;
        if (sessionKey != null) {
            // The key is cloned, so stop() wipes this copy and not the caller's array.
            this.sessionKey = sessionKey.clone();
            Logger.debug(TAG, "RtpDepacketizer set session key");
        } else {
            Logger.error(TAG, "ERROR : RtpDepacketizer with null mSessionKeys");
        }
        if (handler != null) {
            rtcpHandler = handler;
        } else {
            Logger.error(TAG, "ERROR : RtpDepacketizer with null RtcpHandler");
        }
        this.isSliceSplice = isSliceSplice;
    }
}

/*
 * Decodes AAC audio packets to PCM and writes the PCM to the audio track of the sink, which must
 * be an AudioRenderer. The constructor creates a MediaCodec and configures it for 44.1 kHz stereo
 * AAC. start must run before decode can feed the codec, and release frees it. Each decode call
 * queues at most one packet without waiting, then drains every output buffer that is ready right
 * then, so output can lag input by a few calls. If creating the codec fails, codec stays null and
 * all three methods do nothing.
 */
package audio;

import codec.AudioCodecBase;

import logging.Logger;

import com.dalsaria.screencast.mirror_common.player.AudioRenderer;

import media.AudioSink;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AacMediaCodecDecoder extends AudioCodecBase {
    /**
     * Null when creating the codec threw IOException. Every method checks it before use.
     */
    public final MediaCodec codec;

    public AacMediaCodecDecoder() {
        super(3, 0);
        MediaCodec codec2 = null;
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add("X4-55");
            // Listed models use the software AAC decoder
            MediaCodec createDecoderByType = arrayList.contains(Build.MODEL) ? MediaCodec.createByCodecName("OMX.google.aac.decoder") : MediaCodec.createDecoderByType("audio/mp4a-latm");
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString("mime", "audio/mp4a-latm");
            mediaFormat.setInteger("channel-count", 2);
            mediaFormat.setInteger("sample-rate", 44100);
            mediaFormat.setInteger("bitrate", 0x10000);
            mediaFormat.setInteger("is-adts", 1);
            mediaFormat.setInteger("aac-profile", 2);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{18, 16}));
            Logger.log("b", "getAudioMediaCodec: mediaFormat:" + mediaFormat);
            createDecoderByType.configure(mediaFormat, null, null, 0);
            codec2 = createDecoderByType;
        } catch (IOException e2) {
            e2.printStackTrace();
            Log.e("b", "AudioMediaCodec initial error...");
        }

        this.codec = codec2;
    }

    @Override
    public final void decode(byte[] bArr) {
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec != null && (AudioSink) this.sink != null) {
            // A timeout of 0 returns at once. When no input buffer is free the index is negative
            // and this packet is dropped without being queued.
            int dequeueInputBuffer = mediaCodec.dequeueInputBuffer(0);
            if (dequeueInputBuffer >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(dequeueInputBuffer);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    // Skip the 4-byte header of each packet
                    inputBuffer.put(bArr, 4, bArr.length - 4);
                    // Precondition: bArr holds at least 4 bytes. The presentation time and flags
                    // are both 0.
                    this.codec.queueInputBuffer(dequeueInputBuffer, 0, bArr.length - 4, 0, 0);
                }
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            byte[] bArr2 = null;
            int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            // The loop ends on any negative result, including try-again-later and
            // output-format-changed notices. Those are not acted on.
            while (dequeueOutputBuffer >= 0) {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(dequeueOutputBuffer);
                if (outputBuffer != null) {
                    // One scratch array is reused for every buffer in this call. It is replaced
                    // only when a buffer is larger, so a 4096-byte buffer followed by a 2048-byte
                    // one shares the same array.
                    if (bArr2 == null || bArr2.length < bufferInfo.size) {
                        bArr2 = new byte[bufferInfo.size];
                    }
                    outputBuffer.get(bArr2, 0, bufferInfo.size);
                    AudioSink audioSink = (AudioSink) this.sink;
                    int size = bufferInfo.size;
                    // The cast means any AudioSink that is not an AudioRenderer throws
                    // ClassCastException here.
                    AudioRenderer renderer = (AudioRenderer) audioSink;
                    try {
                        // A write error is printed but not rethrown, so the buffer below is still
                        // released and draining continues.
                        renderer.audioTrack.write(bArr2, 0, size);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // The buffer is released on every pass, even when getOutputBuffer returned null,
                // so the codec always gets its output buffers back.
                mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
                dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        }
    }

    @Override
    public final void release() {
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec != null) {
            mediaCodec.release();
        }
    }

    @Override
    public final void start() {
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec != null) {
            mediaCodec.start();
        }
    }
}

/*
 * Classifies each incoming H.264 Annex B buffer by the NAL type in the low five bits of byte 4,
 * just after a four-byte start code, and passes it on as a Frame to the listener. SPS and PPS are
 * held in fields until both are present, in either order or packed in one buffer. They are then
 * emitted as a pair (types 1 and 2) and cleared. An SEI buffer (type 8) may carry a trailing
 * picture, which is split off. Pictures go out as type 4 for IDR or type 5 otherwise. Buffers
 * whose bytes 4 and 5 are 0xFF, 0xF1 go out unchanged as type 6. setListener must be called before
 * feeding, because every emitting path calls the listener without a null check.
 */
package app.util;

import android.util.Log;

import com.dalsaria.screencast.mirror_common.entity.Frame;

import logging.Logger;

/**
 * H.264 / AVC 码流解析：按 NAL 类型拆分 SPS/PPS/SEI 与图像帧后回调。
 */
public final class H264StreamParser implements VideoDecoder {
    /**
     * The four-byte start code searched for when one buffer holds a second NAL unit.
     */
    public final byte[] startCode = {0, 0, 0, 1};
    public VideoFrameListener listener;
    /**
     * Pending SPS and PPS; each stays set across calls until its partner arrives, and both are
     * reset to null once the pair is emitted.
     */
    public byte[] sps;
    public byte[] pps;

    /**
     * Two-slot buffer that is zeroed whenever the SPS path emits a pair.
     */
    public final int[] pairBuffer = new int[2];

    /**
     * 不带时间戳的输入，pts 记为 0。
     */
    @Override
    public final void feed(int lineCount, int frameRate, int sampleInterval, byte[] samples) {
        feedWithoutPts(lineCount, 0L, frameRate, sampleInterval, samples);
    }

    /**
     * 按 NAL 类型分发帧；lineCount 为方向，frameRate、sampleInterval 为宽、高。
     */
    public final void feedWithoutPts(int lineCount, long pts, int frameRate, int sampleInterval, byte[] samples) {
        if (samples == null) {
            Log.e("j", "annexb not match.");
            return;
        }
        // NAL type 9 is an access unit delimiter; such buffers are dropped without a callback.
        boolean hasPrefixSps = samples.length >= 5 && (samples[4] & 0x1F) == 9;
        if (hasPrefixSps) {
            return;
        }
        // Matching buffers are forwarded whole as type 6, with pts but without orientation, width
        // or height.
        boolean hasThreeStartCodeSps = samples.length >= 5 && samples[4] == (byte) 0xFF
                && samples[5] == (byte) 0xF1;
        if (hasThreeStartCodeSps) {
            Frame frame = new Frame();
            frame.setBytes(samples);
            frame.setType(6);
            frame.setPts(pts);
            listener.onVideo(frame);
            return;
        }
        boolean isSps = samples.length >= 5 && (samples[4] & 0x1F) == 7;
        if (isSps) {
            sps = samples;
            Log.e("j", "isSps: ");
            // The result is used as the offset where a second NAL unit begins; starting the search
            // at 1 skips the buffer's own leading start code, and -1 means the buffer holds only
            // the SPS.
            int sppPointer = androidx.appcompat.widget.CommonUtils.indexOf(startCode, samples, 1, samples.length);
            if (sppPointer != -1) {
                Logger.log("j", " air play : pps");
                // Example: a 30-byte buffer whose second start code sits at 18 yields an 18-byte
                // SPS and a 12-byte PPS. The split only applies if that tail really is a PPS (type
                // 8); otherwise the whole buffer stays as the SPS.
                byte[] immediatePps = new byte[samples.length - sppPointer];
                System.arraycopy(samples, sppPointer, immediatePps, 0, immediatePps.length);
                boolean isPpsImmediate = immediatePps.length >= 5 && (immediatePps[4] & 0x1F) == 8;
                if (isPpsImmediate) {
                    byte[] sppFinal = new byte[sppPointer];
                    System.arraycopy(samples, 0, sppFinal, 0, sppFinal.length);
                    sps = sppFinal;
                    pps = immediatePps;
                }
            }
            // Both the SPS and PPS branches emit when the other half is already held, so the pair
            // goes out whichever arrives second, always SPS before PPS.
            if (pps != null && sps != null) {
                Frame frameSps = new Frame();
                frameSps.setType(1);
                frameSps.setBytes(sps);
                pairBuffer[0] = 0;
                pairBuffer[1] = 0;
                Frame framePps = new Frame();
                framePps.setType(2);
                framePps.setBytes(pps);
                frameSps.setOrientation(lineCount);
                framePps.setOrientation(lineCount);
                frameSps.setWidth(frameRate);
                frameSps.setHeight(sampleInterval);
                framePps.setWidth(frameRate);
                framePps.setHeight(sampleInterval);
                frameSps.setPts(pts);
                framePps.setPts(pts);
                listener.onVideo(frameSps);
                listener.onVideo(framePps);
                pps = null;
                sps = null;
            }
            return;
        }
        // A lone PPS is stored and waits here if no SPS has arrived yet.
        boolean isPpsOnly = samples.length >= 5 && (samples[4] & 0x1F) == 8;
        if (isPpsOnly) {
            pps = samples;
            Logger.log("j", "isPps: ");
            if (pps != null && sps != null) {
                Frame frameSps = new Frame();
                frameSps.setType(1);
                frameSps.setBytes(sps);
                Frame framePps = new Frame();
                framePps.setType(2);
                framePps.setBytes(pps);
                frameSps.setOrientation(lineCount);
                framePps.setOrientation(lineCount);
                frameSps.setWidth(frameRate);
                frameSps.setHeight(sampleInterval);
                framePps.setWidth(frameRate);
                framePps.setHeight(sampleInterval);
                frameSps.setPts(pts);
                framePps.setPts(pts);
                listener.onVideo(frameSps);
                listener.onVideo(framePps);
                pps = null;
                sps = null;
            }
            return;
        }
        // Starts as the whole buffer; the SEI branch may replace it with just the trailing
        // picture.
        byte[] idrData = samples;
        boolean isCategory = samples.length >= 5 && (samples[4] & 0x1F) == 6;
        if (isCategory) {// sei
            Logger.log("j", "isCategory: is sei");
            byte[] seiData = samples;

            // A start code found after index 0 means a picture follows the SEI: bytes before it
            // become the SEI frame and bytes from it onward become the picture. Example: 40 bytes
            // with a split at 25 give a 25-byte SEI and a 15-byte picture.
            int seiPointer = androidx.appcompat.widget.CommonUtils.indexOf(startCode, samples, 1, samples.length);
            if (seiPointer > 0) {
                idrData = new byte[samples.length - seiPointer];
                System.arraycopy(samples, seiPointer, idrData, 0, idrData.length);
                seiData = new byte[seiPointer];
                System.arraycopy(samples, 0, seiData, 0, seiData.length);
            }
            Frame seiFrame = new Frame();
            seiFrame.setOrientation(lineCount);
            // The SEI frame carries no pts.
            seiFrame.setType(8);
            seiFrame.setBytes(seiData);
            seiFrame.setWidth(frameRate);
            seiFrame.setHeight(sampleInterval);
            listener.onVideo(seiFrame);
            // Without a trailing unit, only the SEI is emitted.
            if (seiPointer <= 0) {
                Logger.log("j", "isCategory: only sei");
                return;
            }
        }
        // NAL type 5 is an IDR slice and maps to key-frame type 4; anything else reaching this
        // point, including unclassified types, is sent as type 5.
        boolean isKeyFrame = idrData.length >= 5 && (idrData[4] & 0x1F) == 5;
        Logger.log("j", "isCategory: isKeyFrame :" + isKeyFrame);
        Frame frame = new Frame();
        frame.setOrientation(lineCount);
        frame.setType(isKeyFrame ? 4 : 5);
        frame.setBytes(idrData);
        frame.setWidth(frameRate);
        frame.setHeight(sampleInterval);
        frame.setPts(pts);
        listener.onVideo(frame);
    }

    /**
     * <p> set listener. </p>
     *
     * @param videoFrameListener video frame listener.
     */
    @Override
    public final void setListener(VideoFrameListener videoFrameListener) {
        listener = videoFrameListener;
    }
}

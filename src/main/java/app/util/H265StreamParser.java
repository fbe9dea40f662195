/*
 * Classifies H.265 Annex B buffers by the NAL type in bits 1–6 of byte 4 and passes them on as
 * Frames to the listener. VPS, SPS and PPS are held in fields until all three are present,
 * whatever their order. They are then emitted together through setSpsPpsVpsData and cleared. Any
 * other buffer is emitted as a picture. Unlike the H.264 path, there is no null check, no pts, and
 * no SEI splitting.
 */
package app.util;

import android.util.Log;

import com.dalsaria.screencast.mirror_common.entity.Frame;

import logging.Logger;

/**
 * H.265 / HEVC 流解析
 *
 */
public final class H265StreamParser implements VideoDecoder {
    public final byte[] startCode = {0, 0, 0, 1};
    public byte[] vps;
    public byte[] pps;
    public byte[] sps;
    public VideoFrameListener listener;

    /**
     * 按 NAL 类型分发帧；lineCount 为方向，frameRate、sampleInterval 为宽、高。
     */
    @Override
    public final void feed(int lineCount, int frameRate, int sampleInterval, byte[] samples) {
        // Buffers whose bytes 4 and 5 are 0xFF, 0xF1 are forwarded whole as type 6, with no
        // orientation or size.
        boolean hasFfF1Marker = samples.length >= 5 && samples[4] == (byte) 0xFF
                && samples[5] == (byte) 0xF1;
        if (hasFfF1Marker) {
            Frame frame = new Frame();
            frame.setBytes(samples);
            frame.setType(6);
            listener.onVideo(frame);
            return;
        }
        // Type is (byte & 0x7E) >> 1. Example: header byte 0x42 gives 0x42 >> 1 = 33, an SPS; 0x40
        // gives 32 (VPS) and 0x44 gives 34 (PPS).
        boolean isSps = samples.length >= 5 && (samples[4] & 0x7E) >> 1 == 33;
        if (isSps) {
            sps = samples;
            Log.e("k", "isSps: ");
            // This local int holds the offset of a second start code and shadows the pps field,
            // which is why the field is written as this.pps in this branch.
            int pps = androidx.appcompat.widget.CommonUtils.indexOf(startCode, samples, 1, samples.length);
            if (pps != -1) {
                Logger.log("k", " air play : pps");
                byte[] ppsTemp = new byte[samples.length - pps];
                System.arraycopy(samples, pps, ppsTemp, 0, ppsTemp.length);
                // If the tail after the split is a PPS, the buffer is cut into an SPS of length
                // pps and a PPS holding the rest; otherwise the whole buffer stays as the SPS.
                boolean isPps = ppsTemp.length >= 5 && (ppsTemp[4] & 0x7E) >> 1 == 34;
                if (isPps) {
                    byte[] spsTemp = new byte[pps];
                    System.arraycopy(samples, 0, spsTemp, 0, spsTemp.length);
                    sps = spsTemp;
                    this.pps = ppsTemp;
                }
            }
            // All three parameter sets must be held before anything is emitted; an SPS whose
            // buffer also carries a PPS still waits here for a VPS.
            if (this.pps != null && sps != null && vps != null) {
                setSpsPpsVpsData(lineCount, frameRate, sampleInterval);
                vps = null;
                sps = null;
                this.pps = null;
            }
            return;
        }
        boolean isPps = samples.length >= 5 && (samples[4] & 0x7E) >> 1 == 34;
        if (isPps) {
            pps = samples;
            Logger.log("k", "isPps: ");
            if (pps != null && sps != null && vps != null) {
                Logger.log("k", "isCategory: setpps sps");
                setSpsPpsVpsData(lineCount, frameRate, sampleInterval);
                pps = null;
                sps = null;
                vps = null;
            }
            return;
        }
        // Whichever of VPS, SPS or PPS arrives last triggers emission, and all three are then
        // reset so the next set is collected fresh.
        boolean isVps = samples.length >= 5 && (samples[4] & 0x7E) >> 1 == 32;
        if (isVps) {
            vps = samples;
            Logger.log("k", "isVps: ");
            if (pps != null && sps != null && vps != null) {
                setSpsPpsVpsData(lineCount, frameRate, sampleInterval);
                pps = null;
                sps = null;
                vps = null;
            }
            return;
        }
        // Only NAL type 19 maps to key-frame type 4; for example, header byte 0x26 gives 19. Every
        // other type is sent as type 5.
        boolean isKeyFrame = samples.length >= 5 && (samples[4] & 0x7E) >> 1 == 19;
        Frame frame = new Frame();
        frame.setOrientation(lineCount);
        frame.setType(isKeyFrame ? 4 : 5);
        frame.setBytes(samples);
        frame.setWidth(frameRate);
        frame.setHeight(sampleInterval);
        listener.onVideo(frame);
    }

    /**
     * <p> setListener. </p>
     *
     * @param videoFrameListener video frame listener.
     */
    @Override
    public final void setListener(VideoFrameListener videoFrameListener) {
        listener = videoFrameListener;
    }

    /**
     * <p> setSpsPpsVpsData. </p>
     *
     * 依次回调 VPS、SPS、PPS 帧。
     */
    public final void setSpsPpsVpsData(int lineCount, int frameRate, int sampleInterval) {
        // Frame types: SPS is 1, VPS is 7 and PPS is 2. All three carry the same orientation,
        // width and height, and no pts.
        Frame frame = new Frame();
        frame.setType(1);
        frame.setBytes(sps);

        Frame vFrame = new Frame();
        vFrame.setType(7);
        vFrame.setBytes(vps);

        Frame pFrame = new Frame();
        pFrame.setType(2);
        pFrame.setBytes(pps);

        vFrame.setOrientation(lineCount);
        frame.setOrientation(lineCount);
        pFrame.setOrientation(lineCount);

        vFrame.setWidth(frameRate);
        frame.setWidth(frameRate);
        pFrame.setWidth(frameRate);

        vFrame.setHeight(sampleInterval);
        frame.setHeight(sampleInterval);
        pFrame.setHeight(sampleInterval);

        listener.onVideo(vFrame);
        listener.onVideo(frame);
        listener.onVideo(pFrame);
    }
}

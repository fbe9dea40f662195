/*
 * Carries one media buffer's bytes together with several timing values, a key-frame mark and two
 * integer flags, exposed through getters and setters that check nothing.
 */
package com.huawei.hisight.hisight.media.packet;

public class MediaPacket {
    private long decryptTimeUs;
    private boolean keyFrame;
    private long timestamp;
    private long rtpTimestamp;
    private long netDelayUs;
    private long recvTimestamp;
    private byte[] payloads;
    private int flag;
    private int bufferInfoFlag = 0;

    /**
     * Stores the given array itself, not a copy; the RTP, receive, delay and decrypt times stay 0.
     */
    public MediaPacket(byte[] payloads, long timeUs, boolean keyFrame) {
        this.payloads = payloads;
        timestamp = timeUs;
        this.keyFrame = keyFrame;
    }

    /**
     * Chains to the first constructor and always marks the packet as not a key frame, which
     * setKeyFrame can change later; flag and bufferInfoFlag start at 0.
     */
    public MediaPacket(byte[] payloads, long timestamp, long rtpTimestamp, long recvTimestamp, long netDelayUs, long decryptTimeUs) {
        this(payloads, timestamp, false);
        this.rtpTimestamp = rtpTimestamp;
        this.recvTimestamp = recvTimestamp;
        this.netDelayUs = netDelayUs;
        this.keyFrame = false;
        this.decryptTimeUs = decryptTimeUs;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    public int getBufferInfoFlag() {
        return bufferInfoFlag;
    }

    public long getDecryptTimeUs() {
        return decryptTimeUs;
    }

    public int getFlag() {
        return flag;
    }

    public long getNetDelayUs() {
        return netDelayUs;
    }

    /**
     * Returns the stored array itself, so writes through it change the packet's contents.
     */
    public byte[] getPayloads() {
        return payloads;
    }

    public long getRecvTimestamp() {
        return recvTimestamp;
    }

    public long getRtpTimestamp() {
        return rtpTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setBufferInfoFlag(int bufferInfoFlag1) {
        bufferInfoFlag = bufferInfoFlag1;
    }

    public void setFlag(int flag1) {
        flag = flag1;
    }

    public void setPayloads(byte[] payloads1) {
        payloads = payloads1;
    }

    public void setRtpTimestamp(long rtpTimestamp1) {
        rtpTimestamp = rtpTimestamp1;
    }

    public void setTimestamp(long timestamp1) {
        timestamp = timestamp1;
    }
}

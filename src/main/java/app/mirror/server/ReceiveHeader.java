package app.mirror.server;

import androidx.appcompat.widget.CommonUtils;

import java.util.Arrays;

/**
 * Parsed form of the 17-byte stream header. FrameReceiver uses otherParams only when it holds 4
 * bytes: rotation, width/16, height/16 and an H.265 flag.
 */
public final class ReceiveHeader {
    public int mainCmd;
    public int subCmd;
    public byte encodeVersion;
    public byte[] otherParams;
    public int buffSize;
    @Override
    public String toString() {
        return "\"ReceiveHeader\": {"
                + "\"mainCmd\": " + mainCmd
                + ", \"subCmd\": " + subCmd
                + ", \"encodeVersion\": " + encodeVersion
                + ", \"otherParams\": " + Arrays.toString(otherParams)
                + ", \"buffSize\": " + buffSize
                + '}';
    }

    public ReceiveHeader() {
    }

    /**
     * Inputs shorter than 17 bytes give a default header. Byte 0 is the encode version; big-endian
     * ints at offsets 1, 5 and 13 are the main command, sub command and body size, and bytes 9 to
     * 12 are copied as otherParams.
     */
    public static ReceiveHeader parseHeader(byte[] data) {
        if (data.length < 17) {
            return new ReceiveHeader();
        }
        byte[] otherParams = new byte[4];
        System.arraycopy(data, 9, otherParams, 0, 4);
        return new ReceiveHeader(CommonUtils.readInt(1, data), CommonUtils.readInt(5, data), data[0], otherParams, CommonUtils.readInt(13, data));
    }

    public ReceiveHeader(int mainCmd, int subCmd, byte encodeVersion, byte[] otherParams, int buffSize) {
        this.mainCmd = mainCmd;
        this.subCmd = subCmd;
        this.encodeVersion = encodeVersion;
        this.otherParams = otherParams;
        this.buffSize = buffSize;
    }
}

package app.mirror.server;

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

    public ReceiveHeader(int mainCmd, int subCmd, byte encodeVersion, byte[] otherParams, int buffSize) {
        this.mainCmd = mainCmd;
        this.subCmd = subCmd;
        this.encodeVersion = encodeVersion;
        this.otherParams = otherParams;
        this.buffSize = buffSize;
    }
}

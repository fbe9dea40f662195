/*
 * Parcelable carrier for one encoded media unit: a type code, orientation, width, height, payload
 * bytes and pts. writeToParcel writes the fields in the order type, orientation, width, height,
 * bytes, pts; the Parcel constructor and readFromParcel read them back in that same order, so all
 * three must change together. TYPE_END, with null bytes, is the end-of-stream marker that
 * H264FrameQueue passes through uncounted and that ParcelableFrameQueueWrapper pushes on stop.
 * typeToString gives readable names for logging.
 */
package com.dalsaria.screencast.mirror_common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Frame implements Parcelable {

    /**
     * Codes stored in type; H264FrameQueue counts TYPE_KEY_FRAME frames and drops
     * TYPE_NORMAL_FRAME frames when its backlog grows.
     */
    public final static int TYPE_END = -1; //结束
    public static final int TYPE_SPS_FRAME = 1; //  SPS 帧
    public static final int TYPE_PPS_FRAME = 2; //  PPS 帧
    public static final int TYPE_KEY_FRAME = 4; //  关键帧
    public static final int TYPE_NORMAL_FRAME = 5; // 非关键帧
    public static final int TYPE_AUDIO_FRAME = 6; //  音频帧
    public static final int TYPE_VPS_FRAME = 7; //  VPS 帧
    public static final int TYPE_SEI_FRAME = 8; // 补充增强信息

    private int type;
    private int orientation;
    private int width;
    private int height;
    private byte[] bytes;
    private long pts;

    /**
     * Orientation, width, height and pts keep their default of 0 until their setters are called.
     */
    public Frame(int type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }

    /**
     * Empty frame, meant for filling in through the setters or readFromParcel.
     */
    public Frame() {

    }

    public Frame(Parcel in) {
        type = in.readInt();
        orientation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // createByteArray returns null when writeByteArray was given null, so a frame without a
        // payload, such as an end marker, comes back with null bytes.
        bytes = in.createByteArray();
        pts = in.readLong();
    }

    /**
     * Parcelable contract: the CREATOR rebuilds frames through the Parcel constructor and
     * allocates typed arrays.
     */
    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };

    /**
     * Any code not listed, including TYPE_END, maps to "unknown".
     */
    public static String typeToString(int type) {
        String result;
        switch (type) {
            case TYPE_NORMAL_FRAME:
                result = "normal_frame";
                break;
            case TYPE_KEY_FRAME:
                result = "key_frame";
                break;
            case TYPE_PPS_FRAME:
                result = "pps_frame";
                break;
            case TYPE_SPS_FRAME:
                result = "sps_frame";
                break;
            case TYPE_VPS_FRAME:
                result = "vps_frame";
                break;
            case TYPE_AUDIO_FRAME:
                result = "audio_frame";
                break;
            case TYPE_SEI_FRAME:
                result = "sei_frame";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the stored array itself, so changes through the result show up in the frame.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    @Override
    public String toString() {
        // Logs the payload length rather than its contents, using 0 when bytes is null.
        return "Frame{" +
                "type=" + typeToString(type) +
                ", orientation=" + orientation +
                ", width=" + width +
                ", height=" + height +
                ", bytes.size" + (bytes == null ? 0 : bytes.length) +
                ", timestamp=" + pts +
                '}';
    }

    /**
     * Overwrites every field of this frame in place, in the same order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        orientation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        bytes = in.createByteArray();
        pts = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByteArray(bytes);
        dest.writeLong(pts);
    }

    @Override
    public int describeContents() {
        // 0, meaning the parcel holds no file descriptors.
        return 0;
    }
}

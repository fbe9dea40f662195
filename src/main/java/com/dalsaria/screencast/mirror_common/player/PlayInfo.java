/*
 * Describes one playback session (ids, video size, rotation, frame rate, ifi, codec flag and
 * liveness) and carries it across processes as a Parcelable, together with the Binder of its
 * PlayerSourceHost. writeToParcel and both readers handle the fields in one fixed order, so a new
 * field has to be added to all three in the same position. The Surface is transient and never
 * written, so a copy built from a parcel has a null surface. A source binder that lives in the
 * reading process is used directly; any other is wrapped in a proxy.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class PlayInfo implements Parcelable {
    private int id;
    private int type;

    /**
     * Kept only in the local object; set it again after unparceling.
     */
    private transient Surface surface;

    private volatile int videoWidth;

    private volatile int videoHeight;

    private int rotation;
    private int frameRate;
    private int ifi;
    private boolean isH265;

    private boolean isAlive;

    private PlayerSourceHost source;

    /**
     * Defaults used by both create() overloads unless replaced: 720 x 1080, rotation 0, 30 fps and
     * ifi 5. isH265 and isAlive start false and source starts null.
     */
    private PlayInfo() {
        videoWidth = 720;
        videoHeight = 1080;
        rotation = 0;
        frameRate = 30;
        ifi = 5;
    }

    public static PlayInfo create(int id, int type) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.id = id;
        playInfo.type = type;
        return playInfo;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getId() {
        return id;
    }

    public int getIfi() {
        return ifi;
    }

    public int getRotation() {
        return rotation;
    }

    public PlayerSourceHost getSource() {
        return source;
    }

    public Surface getSurface() {
        return surface;
    }

    public int getType() {
        return type;
    }

    public synchronized int getVideoHeight() {
        return videoHeight;
    }

    public synchronized int getVideoWidth() {
        return videoWidth;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public boolean isH265() {
        return isH265;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setH265(boolean h265) {
        isH265 = h265;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfi(int ifi) {
        this.ifi = ifi;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSource(PlayerSourceHost source) {
        this.source = source;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public synchronized void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Same as create(id, type) except that it replaces the 720 x 1080 default size.
     */
    public static PlayInfo create(int id, int type, int width, int height) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.id = id;
        playInfo.type = type;
        playInfo.videoWidth = width;
        playInfo.videoHeight = height;
        return playInfo;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: seven ints, two flag bytes,
     * then the source binder.
     */
    public PlayInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        rotation = in.readInt();
        frameRate = in.readInt();
        ifi = in.readInt();
        // Booleans travel as one byte each; any nonzero byte reads as true.
        isH265 = in.readByte() != 0;
        isAlive = in.readByte() != 0;
        IBinder binder = in.readStrongBinder();
        int defaultCode = PlayerSourceHost.PlayerSourceStub.defaultTransaction;
        PlayerSourceHost host;
        // A null binder, which is what a null source writes, restores a null source.
        if (binder == null) {
            host = null;
        } else {
            //同进程直接使用本地对象，否则包装为代理
            IInterface iInterface = binder.queryLocalInterface("com.dalsaria.screencast.mirror_common.player.Source");
            // queryLocalInterface returns the local object only when the binder was registered
            // under this descriptor in the same process. Any other binder is wrapped in a
            // SourceProxy that forwards calls.
            host = iInterface != null && iInterface instanceof PlayerSourceHost ? (PlayerSourceHost) iInterface : new PlayerSourceHost.PlayerSourceStub.SourceProxy(binder);
        }
        source = host;
    }

    /**
     * Refills an existing instance with the same layout the constructor reads; surface keeps its
     * current value.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        rotation = in.readInt();
        frameRate = in.readInt();
        ifi = in.readInt();
        isH265 = in.readByte() != 0;
        isAlive = in.readByte() != 0;
        IBinder binder = in.readStrongBinder();
        int defaultCode = PlayerSourceHost.PlayerSourceStub.defaultTransaction;
        PlayerSourceHost host;
        if (binder == null) {
            host = null;
        } else {
            //同进程直接使用本地对象，否则包装为代理
            IInterface iInterface = binder.queryLocalInterface("com.dalsaria.screencast.mirror_common.player.Source");
            host = iInterface != null && iInterface instanceof PlayerSourceHost ? (PlayerSourceHost) iInterface : new PlayerSourceHost.PlayerSourceStub.SourceProxy(binder);
        }
        source = host;
    }

    /**
     * Lets the framework rebuild instances from a parcel and allocate typed arrays of them.
     */
    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            return new PlayInfo(in);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeInt(videoWidth);
        parcel.writeInt(videoHeight);
        parcel.writeInt(rotation);
        parcel.writeInt(frameRate);
        parcel.writeInt(ifi);
        parcel.writeByte((byte) (isH265 ? 1 : 0));
        parcel.writeByte((byte) (isAlive ? 1 : 0));
        // Writes the source's binder so the receiver can call back into it; a null source writes a
        // null binder.
        parcel.writeStrongBinder(source != null ? source.asBinder() : null);
    }

    @Override
    public String toString() {
        // Includes the surface, which only the local object carries.
        return "PlayInfo{" +
                "id=" + id +
                ", type=" + type +
                ", surface=" + surface +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", rotation=" + rotation +
                ", frameRate=" + frameRate +
                ", ifi=" + ifi +
                ", isH265=" + isH265 +
                ", isAlive=" + isAlive +
                ", source=" + source +
                '}';
    }
}

/*
 * Parcelable record of a device's name and network details (network type, network name, SSID) plus
 * a state code that is unknown, disconnected or changed. writeToParcel writes name, network type,
 * network name, SSID and state in that order; the Parcel constructor and readFromParcel read them
 * in the same order. The public constructor does not take a state, so a new record starts at
 * STATE_UNKNOWN until setState is called.
 */
package com.dalsaria.screencast.mirror_common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.l;

import com.blankj.utilcode.util.NetworkUtils;

public class MirrorDeviceInfo implements Parcelable {

    /**
     * Values for the state field; STATE_UNKNOWN is the default.
     */
    public final static int STATE_UNKNOWN = 0;
    public final static int STATE_DISCONNECTED = 1;
    public final static int STATE_CHANGED = 2;

    private String name;
    private NetworkUtils.NetworkType networkType;
    private String networkName;
    private String ssid;

    private int state = STATE_UNKNOWN;

    public MirrorDeviceInfo(String name, NetworkUtils.NetworkType networkType, String networkName, String ssid) {
        this.name = name;
        this.networkType = networkType;
        this.networkName = networkName;
        this.ssid = ssid;
    }


    public MirrorDeviceInfo(Parcel in) {
        name = in.readString();
        int tmpNetworkType = in.readInt();
        // The enum is sent as its ordinal and decoded by indexing values(), with -1 standing for
        // null. Example: an ordinal of 2 becomes values()[2]. Sender and receiver must therefore
        // declare the NetworkType constants in the same order, and an ordinal outside the array
        // throws ArrayIndexOutOfBoundsException.
        networkType = tmpNetworkType == -1 ? null : NetworkUtils.NetworkType.values()[tmpNetworkType];
        networkName = in.readString();
        ssid = in.readString();
        state = in.readInt();
    }

    /**
     * Parcelable contract: the CREATOR rebuilds records through the Parcel constructor and
     * allocates typed arrays.
     */
    public static final Creator<MirrorDeviceInfo> CREATOR = new Creator<MirrorDeviceInfo>() {
        @Override
        public MirrorDeviceInfo createFromParcel(Parcel in) {
            return new MirrorDeviceInfo(in);
        }

        @Override
        public MirrorDeviceInfo[] newArray(int size) {
            return new MirrorDeviceInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkUtils.NetworkType networkType) {
        this.networkType = networkType;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return l.c(new StringBuilder("MirrorDeviceInfo{name='").append(name)
                .append("', networkType=").append(networkType)
                .append(", networkName='").append(networkName)
                .append("', ssid='").append(ssid)
                .append("', state="), state, '}');
    }

    /**
     * Overwrites every field in place, using the same order and null rule as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        int tmpNetworkType = in.readInt();
        networkType = tmpNetworkType == -1 ? null : NetworkUtils.NetworkType.values()[tmpNetworkType];
        networkName = in.readString();
        ssid = in.readString();
        state = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null network type is written as -1, which both readers turn back into null.
        dest.writeInt(networkType == null ? -1 : networkType.ordinal());
        dest.writeString(networkName);
        dest.writeString(ssid);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        // 0, meaning the parcel holds no file descriptors.
        return 0;
    }
}

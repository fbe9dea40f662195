package com.huawei.connection.nearby;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by near field discovery.
 */
public class DeviceInfo implements Parcelable {
    private final String deviceId;
    private final String deviceName;

    protected DeviceInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}

package com.huawei.connection.nearby;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message for the near field data channel: target module and device, type and payload.
 */
public class SendDataPara implements Parcelable {
    public String moduleName;
    public String deviceId;
    public int type;
    public byte[] data;
    public int len;

    public SendDataPara() {
    }

    protected SendDataPara(Parcel in) {
        moduleName = in.readString();
        deviceId = in.readString();
        type = in.readInt();
        data = in.createByteArray();
        len = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(deviceId);
        dest.writeInt(type);
        dest.writeByteArray(data);
        dest.writeInt(len);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendDataPara> CREATOR = new Creator<SendDataPara>() {
        @Override
        public SendDataPara createFromParcel(Parcel in) {
            return new SendDataPara(in);
        }

        @Override
        public SendDataPara[] newArray(int size) {
            return new SendDataPara[size];
        }
    };
}

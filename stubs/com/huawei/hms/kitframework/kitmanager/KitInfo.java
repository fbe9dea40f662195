/*
 * Stand-in for the Huawei HMS kit framework (com.huawei.hms.kitframework), not that SDK. It is
 * part of Huawei's device software and is not served anywhere; only the members the tree calls.
 */
package com.huawei.hms.kitframework.kitmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** One kit the kit manager reports, by name. */
public class KitInfo implements Parcelable {

    private final String kitName;

    public KitInfo(String kitName) {
        this.kitName = kitName;
    }

    protected KitInfo(Parcel in) {
        this.kitName = in.readString();
    }

    public String getKitName() {
        return kitName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kitName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KitInfo> CREATOR = new Creator<KitInfo>() {
        @Override
        public KitInfo createFromParcel(Parcel in) {
            return new KitInfo(in);
        }

        @Override
        public KitInfo[] newArray(int size) {
            return new KitInfo[size];
        }
    };
}

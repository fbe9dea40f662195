/*
 * Carries four integer status values (device, system, kit and auth policy) plus a kit name and an
 * extra info string, and moves them between processes as a Parcelable. The CREATOR rebuilds an
 * instance through the Parcel constructor, which must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.huawei.hms.kitframework.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthStatus implements Parcelable {

    //Device Statu
    private int deviceStatus;

    //system Statu
    private int systemStatus;

    //kit status
    private int kitStatus;

    // auth policy
    private int authPolicy;

    private String kitName;

    private String extraInfo;

    public static final Creator<AuthStatus> CREATOR = new Creator<AuthStatus>() {
        public AuthStatus createFromParcel(Parcel in) {
            return new AuthStatus(in);
        }
        public AuthStatus[] newArray(int size) {
            return new AuthStatus[size];
        }
    };

    /**
     * Passing null makes the Parcel constructor return at once, so all ints stay 0 and both
     * strings stay null.
     */
    public AuthStatus(){
        this(null);
    }

    @Override
    public String toString(){
        String mStatusInfo = "{" + kitName + ": "
                + "deviceStatus='"+ deviceStatus + ", "
                + "kitStatus='" + kitStatus + ", "
                + "systemStatus='" + systemStatus + ", "
                + "authPolicy='"+ authPolicy
                + "}";
        return mStatusInfo;
    }

    public AuthStatus(Parcel in) {
        if (in == null) {
            return;
        }
        // The order here mirrors writeToParcel: four ints, then kitName, then extraInfo.
        // Reordering either side misaligns every later field.
        deviceStatus = in.readInt();
        systemStatus = in.readInt();
        kitStatus = in.readInt();
        authPolicy = in.readInt();
        kitName = in.readString();
        extraInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(deviceStatus);
        parcel.writeInt(systemStatus);
        parcel.writeInt(kitStatus);
        parcel.writeInt(authPolicy);
        parcel.writeString(kitName);
        parcel.writeString(extraInfo);
    }
}

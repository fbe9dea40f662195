/*
 * Carries one cast service's diagnosis outcome and lets it pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle fields in the same order. The
 * companion object serves as CREATOR and also holds the status codes and service-name constants.
 */
package com.dalsaria.screencast.castdiagnosis.common

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class AnalysisResult(
        var serviceType: String?
): Parcelable {

    var protocolVersion = 1
    var type: String = ""
    var errorCode: Int = OTHERS
    var hasDbLocal: Boolean = false

    // 是否有其他
    var hasOther: Boolean = false

    /**
     * Reads serviceType first, through the primary constructor, then protocolVersion and the two
     * flags, matching writeToParcel; type and errorCode keep their defaults here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()) {
        protocolVersion = parcel.readInt()
        hasDbLocal = parcel.readByte() != 0.toByte()
        hasOther = parcel.readByte() != 0.toByte()
    }

    override fun toString(): String {
        return "AnalysisResult(serviceType='$serviceType', protocolVersion=$protocolVersion, hasDbLocal=$hasDbLocal, hasOther=$hasOther)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceType)
        parcel.writeInt(protocolVersion)
        // Each boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte(if (hasDbLocal) 1 else 0)
        parcel.writeByte(if (hasOther) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AnalysisResult> {
        const val OTHERS = 0
        const val START = 1
        const val FINISH = 3
        const val ERROR = 4
        const val WAIT = 5
        const val SERVICE_dbcast = "dbcast"
        const val SERVICE_moviesaver = "moviesaver"
        const val SERVICE_airplay = "airplay"

        override fun createFromParcel(parcel: Parcel): AnalysisResult {
            return AnalysisResult(parcel)
        }

        override fun newArray(size: Int): Array<AnalysisResult?> {
            return arrayOfNulls(size)
        }
    }
}

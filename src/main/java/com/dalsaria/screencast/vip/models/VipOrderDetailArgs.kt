/*
 * Carries the seven display strings of one VIP order through an Android Parcel. writeToParcel
 * writes them in declaration order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.dalsaria.screencast.vip.models

import android.os.Parcel
import android.os.Parcelable

data class VipOrderDetailArgs(
    val orderName: String,
    val orderNo: String,
    val payAmount: String,
    val createTime: String,
    val payTime: String,
    val statusText: String,
    val description: String
) : Parcelable {
    /**
     * Any null string read from the parcel becomes empty, so every field is non-null after
     * unparceling.
     */
    constructor(parcel: Parcel) : this(
        orderName = parcel.readString().orEmpty(),
        orderNo = parcel.readString().orEmpty(),
        payAmount = parcel.readString().orEmpty(),
        createTime = parcel.readString().orEmpty(),
        payTime = parcel.readString().orEmpty(),
        statusText = parcel.readString().orEmpty(),
        description = parcel.readString().orEmpty()
    )

    /**
     * The write order must match the constructor's read order exactly; changing one side alone
     * shifts values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderName)
        parcel.writeString(orderNo)
        parcel.writeString(payAmount)
        parcel.writeString(createTime)
        parcel.writeString(payTime)
        parcel.writeString(statusText)
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Shared key for storing these args, so the writer and the reader must use this same
         * constant.
         */
        const val EXTRA_ARGS = "vip_order_detail_args"

        @JvmField
        val CREATOR = object : Parcelable.Creator<VipOrderDetailArgs> {
            override fun createFromParcel(parcel: Parcel): VipOrderDetailArgs = VipOrderDetailArgs(parcel)

            override fun newArray(size: Int): Array<VipOrderDetailArgs?> = arrayOfNulls(size)
        }
    }
}

/*
 * Packs the inputs of a VIP purchase screen (where the request came from, the text to show, how
 * the host returns, where a successful login leads, and a reporting tag) into a Parcelable stored
 * under the EXTRA_ARGS key. The companion's factory methods fix the three enum fields for each
 * entry point, so callers pass only the title, the message and optionally reportFrom.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order, and
 * CREATOR gives Android the Parcel constructor for rebuilding.
 */
package com.dalsaria.screencast.vip.models

import android.os.Parcel
import android.os.Parcelable

data class VipPurchaseArgs constructor(
        val source: VipPurchaseSource,
        val title: String,
        val message: String,
        val returnPolicy: VipPurchaseReturnPolicy,
        val loginSuccessTarget: VipLoginSuccessTarget,
        val reportFrom: String
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, falling back when a string
     * is null. reportFrom also becomes "other" when it is blank. A non-null name that matches no
     * enum constant makes valueOf throw IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
            source = VipPurchaseSource.valueOf(
                    parcel.readString() ?: VipPurchaseSource.VIDEO_PLAYER.name
            ),
            title = parcel.readString().orEmpty(),
            message = parcel.readString().orEmpty(),
            returnPolicy = VipPurchaseReturnPolicy.valueOf(
                    parcel.readString() ?: VipPurchaseReturnPolicy.DISMISS_ONLY.name
            ),
            loginSuccessTarget = VipLoginSuccessTarget.valueOf(
                    parcel.readString() ?: VipLoginSuccessTarget.CURRENT_HOST.name
            ),
            reportFrom = parcel.readString().orEmpty().ifBlank { "other" }
    )

    override fun describeContents(): Int = 0

    /**
     * Enums are stored by name rather than ordinal. Reordering the constants keeps existing
     * parcels readable, but renaming them does not.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source.name)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(returnPolicy.name)
        parcel.writeString(loginSuccessTarget.name)
        parcel.writeString(reportFrom)
    }

    companion object {
        const val EXTRA_ARGS = "vip_purchase_args"

        @JvmField
        val CREATOR = object : Parcelable.Creator<VipPurchaseArgs> {
            override fun createFromParcel(parcel: Parcel): VipPurchaseArgs = VipPurchaseArgs(parcel)

            override fun newArray(size: Int): Array<VipPurchaseArgs?> = arrayOfNulls(size)
        }

        /**
         * Login-continuation entry point: the host is only dismissed and login returns to the
         * current host. loginContinuationInPlace builds identical values.
         */
        fun loginContinuation(
                title: String,
                message: String,
                reportFrom: String = "other"
        ) = VipPurchaseArgs(
                source = VipPurchaseSource.LOGIN_CONTINUATION,
                title = title,
                message = message,
                returnPolicy = VipPurchaseReturnPolicy.DISMISS_ONLY,
                loginSuccessTarget = VipLoginSuccessTarget.CURRENT_HOST,
                reportFrom = reportFrom
        )

        fun loginContinuationInPlace(
                title: String,
                message: String,
                reportFrom: String = "other"
        ) = VipPurchaseArgs(
                source = VipPurchaseSource.LOGIN_CONTINUATION,
                title = title,
                message = message,
                returnPolicy = VipPurchaseReturnPolicy.DISMISS_ONLY,
                loginSuccessTarget = VipLoginSuccessTarget.CURRENT_HOST,
                reportFrom = reportFrom
        )

        /**
         * The two restriction-block variants differ only in return policy: this one uses EXIT_HOST
         * and restrictionBlockInPlace uses DISMISS_ONLY. Both send a successful login to
         * PURCHASE_ACTIVITY.
         */
        fun restrictionBlockExitHost(
                title: String,
                message: String,
                reportFrom: String = "other"
        ) = VipPurchaseArgs(
                source = VipPurchaseSource.RESTRICTION_BLOCK,
                title = title,
                message = message,
                returnPolicy = VipPurchaseReturnPolicy.EXIT_HOST,
                loginSuccessTarget = VipLoginSuccessTarget.PURCHASE_ACTIVITY,
                reportFrom = reportFrom
        )

        fun restrictionBlockInPlace(
                title: String,
                message: String,
                reportFrom: String = "other"
        ) = VipPurchaseArgs(
                source = VipPurchaseSource.RESTRICTION_BLOCK,
                title = title,
                message = message,
                returnPolicy = VipPurchaseReturnPolicy.DISMISS_ONLY,
                loginSuccessTarget = VipLoginSuccessTarget.PURCHASE_ACTIVITY,
                reportFrom = reportFrom
        )

        /**
         * Uses the same policies as restrictionBlockInPlace but the source VIDEO_PLAYER, which is
         * also what a parcel with a missing source reads back as.
         */
        fun videoPlayerBlock(
                title: String,
                message: String,
                reportFrom: String = "other"
        ) = VipPurchaseArgs(
                source = VipPurchaseSource.VIDEO_PLAYER,
                title = title,
                message = message,
                returnPolicy = VipPurchaseReturnPolicy.DISMISS_ONLY,
                loginSuccessTarget = VipLoginSuccessTarget.PURCHASE_ACTIVITY,
                reportFrom = reportFrom
        )
    }
}

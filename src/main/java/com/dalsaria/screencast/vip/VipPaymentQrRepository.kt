/*
 * Turns a selected goods item into payment QR data by asking PaySdkFacade for a pay QR order. It
 * returns null when the item id is missing or blank, the token is null or blank, no order comes
 * back, or the order's pay URL is blank.
 */
package com.dalsaria.screencast.vip

import android.util.Log
import com.dalsaria.screencast.auth.pay.PayQrRequest
import com.dalsaria.screencast.auth.pay.PaySdkFacade
import com.dalsaria.screencast.vip.models.VipGoodsItemData
import com.dalsaria.screencast.vip.models.VipPaymentQrData

internal object VipPaymentQrRepository {

    private val TAG = VipPaymentQrRepository::class.java.simpleName

    suspend fun fetchPaymentQr(
        goodsItemData: VipGoodsItemData,
        accessToken: String?
    ): VipPaymentQrData? {
        Log.d(TAG, "fetchPaymentQr: $goodsItemData, $accessToken")
        val memberServiceId = goodsItemData.id ?: return null
        if (memberServiceId.isBlank() || accessToken.isNullOrBlank()) return null

        val order = PaySdkFacade.requestPayQr(
            PayQrRequest(
                gpid = memberServiceId,
                dbid = accessToken
            )
        ) ?: return null

        val paymentQrPayload = order.payUrl.takeIf { it.isNotBlank() } ?: return null

        return VipPaymentQrData(
            itemId = memberServiceId,
            orderNo = order.orderNo,
            qrContent = paymentQrPayload
        )
    }
}

/*
 * Loads the orders of one order type on the IO dispatcher and turns them into display items
 * through resolveVipOrderItems. A blank token, a non-success HTTP status, a null body, a body code
 * other than 0 or 200, or a thrown exception each end in an empty list, which still passes through
 * resolveVipOrderItems.
 */
package com.dalsaria.screencast.vip

import android.util.Log
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.vip.models.VipOrderItemData
import com.dalsaria.screencast.vip.models.resolveVipOrderItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 拉取订单数据并解析
 */
internal suspend fun fetchOrders(
    orderType: String,
): List<VipOrderItemData> = withContext(Dispatchers.IO) {
    runCatching {
        // The user token is sent as the request token, and a null token becomes empty, so a blank
        // value returns before any network call.
        val userId = UserManager.getState().token.orEmpty()
        if (userId.isBlank()) {
            return@withContext emptyList()
        }

        // 调用接口
        val response = VipApi.service
            .getOrderList(
                token = userId,
                orderType = orderType
            )

        if (!response.isSuccessful) {
            Log.w("VipOrderRepository", "fetchOrders failed: http ${response.code()}")
            return@withContext emptyList()
        }

        val body = response.body()
        if (body == null) {
            return@withContext emptyList()
        }
        // The body's own code is a separate success check from the HTTP status, and both 0 and 200
        // count as success.
        if (body.code != 0 && body.code != 200) {
            Log.w("VipOrderRepository", "fetchOrders failed: code=${body.code}, message=${body.message}")
            return@withContext emptyList()
        }

        // 解析数据
        body.data?.list.orEmpty()
    }.getOrElse {
        // The exception is logged and replaced with an empty list instead of reaching the caller.
        Log.e("VipOrderRepository", "fetchOrders exception", it)
        emptyList()
    }.let(::resolveVipOrderItems)
}

package com.dalsaria.screencast.vip

import api.ApiFactory
import com.dalsaria.screencast.net.entity.BaseResponse
import com.dalsaria.screencast.vip.models.VipGoodsPageData
import com.dalsaria.screencast.vip.models.VipOrderPageData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The VIP screens' calls to the app's server: the goods page and the user's order list.
 */
interface VipApi {
    @GET("cast/center/goodsList")
    suspend fun getGoodsPage(): Response<BaseResponse<VipGoodsPageData>>

    @GET("cast/order/orderList")
    suspend fun getOrderList(
        @Query("token") token: String,
        @Query("orderType") orderType: String,
    ): Response<BaseResponse<VipOrderPageData>>

    companion object {
        val service: VipApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiFactory.createRetrofit(true).create(VipApi::class.java)
        }
    }
}

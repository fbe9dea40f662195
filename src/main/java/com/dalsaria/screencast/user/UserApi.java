/*
 * Declares Retrofit GET endpoints for user, VIP, order, goods, message and payment data, each path
 * resolved against the base URL of the Retrofit instance that creates this interface. Every method
 * except getPopMessage returns a Call that sends nothing until execute or enqueue is called, and
 * every response body is wrapped in BaseResponse. Each @Query argument is appended to the URL
 * under its annotation name.
 */
package com.dalsaria.screencast.user;

import com.dalsaria.screencast.announcement.models.AnnouncementListResponseDto;
import com.dalsaria.screencast.auth.pay.models.PayOrderStatusResponseData;
import com.dalsaria.screencast.auth.pay.models.PayQrOrderResponseData;
import com.dalsaria.screencast.message.models.MessageListResponseDto;
import com.dalsaria.screencast.net.entity.BaseResponse;
import com.dalsaria.screencast.user.models.UserInfoResponseData;
import com.dalsaria.screencast.user.models.VipAuthConfigResponse;
import com.dalsaria.screencast.user.models.VipResponseData;
import com.dalsaria.screencast.vip.models.VipGoodsPageData;
import com.dalsaria.screencast.vip.models.VipOrderPageData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import kotlin.coroutines.Continuation;
import retrofit2.Call;

/**
 * UserApi 类封装了与用户和支付相关的 API
 */

public interface UserApi {

    /**
     * The token goes out as a token query parameter; Retrofit leaves out a query parameter whose
     * value is null, so a null token sends the request with no token at all.
     */
    @GET("cast/user/getUserInfo")
    Call<BaseResponse<UserInfoResponseData>> getUserInfo(@Query("token") String token);

    @GET("cast/user/getVipInfo")
    Call<BaseResponse<VipResponseData>> getVipInfo(@Query("token") String token);

    @GET("cast/user/getLoginInfo")
    Call<BaseResponse<Object>> getLoginInfo(@Query("token") String token, @Query("channel") String channel);

    /**
     * Takes no arguments, so the request carries no token or channel.
     */
    @GET("cast/core/config")
    Call<BaseResponse<VipAuthConfigResponse>> getCoreConfig();

    @GET("cast/order/orderList")
    Call<BaseResponse<VipOrderPageData>> getOrderList(@Query("token") String token, @Query("orderType") String orderType);

    @GET("cast/center/goodsList")
    Call<BaseResponse<VipGoodsPageData>> getGoodsList();

    /**
     * Uses the shape Kotlin gives a suspend function: Retrofit runs the request and resumes the
     * continuation, and the Object returned is either the result or the coroutine suspension
     * marker.
     */
    @GET("cast/message/popMessage")
    Object getPopMessage(Continuation<? super BaseResponse<AnnouncementListResponseDto>> continuation);

    /**
     * The packageId argument is sent under the query name gpid.
     */
    @GET("cast/center/payQrcode")
    Call<BaseResponse<PayQrOrderResponseData>> getPayQrcode(@Query("channel") String channel, @Query("dbid") String dbid, @Query("gpid") String packageId);

    @GET("cast/order/payStatus")
    Call<BaseResponse<PayOrderStatusResponseData>> getPayStatus(@Query("orderno") String orderId);

    @GET("cast/message/messageList")
    Call<BaseResponse<MessageListResponseDto>> getMessageList(@Query("channel") String channel, @Query("vname") String vname, @Query("vcode") String vcode, @Query("rommodel") String rommodel);
}

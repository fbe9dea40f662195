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

import http.Endpoint;
import http.Param;
import kotlin.coroutines.Continuation;
import retrofit2.Call;

/**
 * UserApi 类封装了与用户和支付相关的 API
 */

public interface UserApi {

    /**
     * Token-based calls return a Call the caller must execute or enqueue; nothing is sent until
     * then.
     */
    @Endpoint("cast/user/getUserInfo")
    Call<BaseResponse<UserInfoResponseData>> getUserInfo(@Param("token") String token);

    @Endpoint("cast/user/getVipInfo")
    Call<BaseResponse<VipResponseData>> getVipInfo(@Param("token") String token);

    @Endpoint("cast/user/getLoginInfo")
    Call<BaseResponse<Object>> getLoginInfo(@Param("token") String token, @Param("channel") String channel);

    @Endpoint("cast/core/config")
    Call<BaseResponse<VipAuthConfigResponse>> getCoreConfig();

    @Endpoint("cast/order/orderList")
    Call<BaseResponse<VipOrderPageData>> getOrderList(@Param("token") String token, @Param("orderType") String orderType);

    @Endpoint("cast/center/goodsList")
    Call<BaseResponse<VipGoodsPageData>> getGoodsList();

    /**
     * The only suspend-style endpoint: it takes a Continuation and returns Object, so callers use
     * coroutines rather than a Call.
     */
    @Endpoint("cast/message/popMessage")
    Object getPopMessage(Continuation<? super BaseResponse<AnnouncementListResponseDto>> continuation);

    /**
     * The gpid query parameter carries packageId; keep the parameter name as the server expects
     * it, not the Java name.
     */
    @Endpoint("cast/center/payQrcode")
    Call<BaseResponse<PayQrOrderResponseData>> getPayQrcode(@Param("channel") String channel, @Param("dbid") String dbid, @Param("gpid") String packageId);

    /**
     * orderId is sent under the name orderno.
     */
    @Endpoint("cast/order/payStatus")
    Call<BaseResponse<PayOrderStatusResponseData>> getPayStatus(@Param("orderno") String orderId);

    /**
     * Client version and ROM model go as separate parameters, matching the names used by the
     * report bean.
     */
    @Endpoint("cast/message/messageList")
    Call<BaseResponse<MessageListResponseDto>> getMessageList(@Param("channel") String channel, @Param("vname") String vname, @Param("vcode") String vcode, @Param("rommodel") String rommodel);
}

/*
 * Retrofit GET endpoints returning unexecuted Calls that wrap a BaseResponse payload. Every call
 * sends channel, vname, vcode and rommodel as query parameters, with the Java parameter model
 * mapped to the key rommodel. scanQrCast, contactUsQr and commonConfig also send mac, and
 * scanQrCast alone adds sign.
 */
package api;

import com.dalsaria.screencast.common.entity.AgreementBean;
import com.dalsaria.screencast.net.entity.AppConfig;
import com.dalsaria.screencast.net.entity.BaseResponse;
import com.dalsaria.screencast.net.entity.ContactUsQrBean;
import com.dalsaria.screencast.net.entity.HelpCenterBean;
import com.dalsaria.screencast.net.entity.ScanQrCastBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Each Call runs only when executed or enqueued, and a Call instance can be run once.
 */
public interface ScreenApi {

    /*
     * 获取投屏二维码
     */
    @GET("codeForScreen")
    retrofit2.Call<BaseResponse<ScanQrCastBean>> scanQrCast(@Query("channel") String channel, @Query("vname") String vname, @Query("vcode") String vcode, @Query("rommodel") String model, @Query("mac") String mac, @Query("sign") String sign);

    /*
     * 获取跟屏相关配置
     */
    @GET("screenconfig")
    retrofit2.Call<BaseResponse<AppConfig>> screenConfig(@Query("channel") String channel, @Query("vname") String vname, @Query("vcode") String vcode, @Query("rommodel") String model);

    /*
     * 获取联系我们二维码
     */
    @GET("screenFeedbackQrcode")
    retrofit2.Call<BaseResponse<ContactUsQrBean>> contactUsQr(@Query("channel") String channel, @Query("vname") String vname, @Query("vcode") String vcode, @Query("rommodel") String model, @Query("mac") String mac);

    /*
     * 帮助-通用问题
     */
    @GET("screenHelpQuestions")
    retrofit2.Call<BaseResponse<List<HelpCenterBean.HelpCenterItem>>> helpQuestions(@Query("channel") String channel, @Query("vname") String vname, @Query("vcode") String vcode, @Query("rommodel") String model);

    /*
     * 用户协议
     */
    @GET("screenCommonConfig")
    retrofit2.Call<BaseResponse<AgreementBean>> commonConfig(@Query("channel") String channel, @Query("vname") String vname, @Query("vcode") String vcode, @Query("rommodel") String model, @Query("mac") String mac);

}

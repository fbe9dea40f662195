package api;

import com.dalsaria.screencast.common.entity.AgreementBean;
import com.dalsaria.screencast.net.entity.AppConfig;
import com.dalsaria.screencast.net.entity.BaseResponse;
import com.dalsaria.screencast.net.entity.ContactUsQrBean;
import com.dalsaria.screencast.net.entity.HelpCenterBean;
import com.dalsaria.screencast.net.entity.ScanQrCastBean;

import java.util.List;

import lc.f_2;
import lc.t_2;

public interface ScreenApi {

    /*
     * 获取投屏二维码
     */
    @f_2("codeForScreen")
    retrofit2.b_2<BaseResponse<ScanQrCastBean>> scanQrCast(@t_2("channel") String channel, @t_2("vname") String vname, @t_2("vcode") String vcode, @t_2("rommodel") String model, @t_2("mac") String mac, @t_2("sign") String sign);

    /*
     * 获取跟屏相关配置
     */
    @f_2("screenconfig")
    retrofit2.b_2<BaseResponse<AppConfig>> screenConfig(@t_2("channel") String channel, @t_2("vname") String vname, @t_2("vcode") String vcode, @t_2("rommodel") String model);

    /*
     * 获取联系我们二维码
     */
    @f_2("screenFeedbackQrcode")
    retrofit2.b_2<BaseResponse<ContactUsQrBean>> contactUsQr(@t_2("channel") String channel, @t_2("vname") String vname, @t_2("vcode") String vcode, @t_2("rommodel") String model, @t_2("mac") String mac);

    /*
     * 帮助-通用问题
     */
    @f_2("screenHelpQuestions")
    retrofit2.b_2<BaseResponse<List<HelpCenterBean.HelpCenterItem>>> helpQuestions(@t_2("channel") String channel, @t_2("vname") String vname, @t_2("vcode") String vcode, @t_2("rommodel") String model);

    /*
     * 用户协议
     */
    @f_2("screenCommonConfig")
    retrofit2.b_2<BaseResponse<AgreementBean>> commonConfig(@t_2("channel") String channel, @t_2("vname") String vname, @t_2("vcode") String vcode, @t_2("rommodel") String model, @t_2("mac") String mac);

}

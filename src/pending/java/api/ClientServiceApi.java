package api;

import com.dalsaria.screencast.net.entity.BaseResponse;

import lc.c_2;
import lc.e_2;
import lc.o_2;

import p9.g_2;

public interface ClientServiceApi {

    @e_2
    @o_2("util-servlet/clientserviceup")
    g_2<BaseResponse<Boolean>> uploadClientServiceMessage(@c_2("message") String message, @c_2("topic") String feedback);
}

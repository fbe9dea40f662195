/*
 * Retrofit endpoint that posts a form-encoded message and topic; the Java parameter feedback is
 * sent under the key topic.
 */
package api;

import com.dalsaria.screencast.net.entity.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface ClientServiceApi {

    @FormUrlEncoded
    @POST("util-servlet/clientserviceup")
    Observable<BaseResponse<Boolean>> uploadClientServiceMessage(@Field("message") String message, @Field("topic") String feedback);
}

package app.network;

import ad.response.BaseResponse2;

/**
 * Result of an {@link HttpRequest}: the parsed response, or an error code, message and cause.
 */
public interface ResponseListener<R extends BaseResponse2> {

    void onSuccess(R response);

    void onError(int code, String message, Throwable cause);
}

/*
 * Forwards the token-check outcome from checkToken to the caller's callback. A null wrapped
 * callback is tolerated, and then both outcomes are dropped silently.
 */
package com.dalsaria.userprovider.manager;

/**
 * 校验token后获取token数据回调
 */
public final class TokenCallBack implements UserCallBack<String> {

    public final UserCallBack callback;

    public TokenCallBack(UserCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    @Override
    public void onFailed(int code, String error) {
        if (callback != null) {
            callback.onFailed(code, error);
        }
    }

}

/*
 * Passes string results and failures straight to a wrapped UserCallBack; changeUserName uses it,
 * wrapping it again in ChangeNameCallback.
 */
package com.dalsaria.userprovider.manager;

/**
 * 用作字符串返回的回调
 */
public final class StringCallBack implements UserCallBack<String> {

    public final UserCallBack callback;

    public StringCallBack(UserCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailed(int code, String error) {
        callback.onFailed(code, error);
    }

}

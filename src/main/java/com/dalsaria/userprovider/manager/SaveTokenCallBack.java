/*
 * On success, persists the received token under KEY_SELECT_TOKEN, then forwards results to an
 * optional wrapped callback; a failure leaves the stored token untouched.
 */
package com.dalsaria.userprovider.manager;

import com.dalsaria.userprovider.utils.SpUtil;

/**
 * 兑换token返回数据的回调
 */
public final class SaveTokenCallBack implements UserCallBack<String> {

    public final UserCallBack callback;

    public SaveTokenCallBack(UserCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        // The token is stored before the callback runs, so code inside it that reads
        // KEY_SELECT_TOKEN sees the new value.
        SpUtil.putValue(SpUtil.SpKey.KEY_SELECT_TOKEN, token);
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

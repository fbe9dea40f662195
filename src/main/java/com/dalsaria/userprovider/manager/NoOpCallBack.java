/*
 * An HTTP callback that ignores both outcomes, used for fire-and-forget requests such as the
 * launcher authorization call.
 */
package com.dalsaria.userprovider.manager;

import http.HttpUtils;

import java.io.Serializable;

/**
 * 无回调
 */
public final class NoOpCallBack extends HttpUtils.Callback<Serializable> {

    @Override
    public void onSuccess(Serializable s) {
        //无回调
    }

    @Override
    public void onError(int code, String msg) {
        //无回调
    }

}

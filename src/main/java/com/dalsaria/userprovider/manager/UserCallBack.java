/*
 * Async result: onSuccess carries data, onFailed a code and message.
 */
package com.dalsaria.userprovider.manager;

public interface UserCallBack<T> {
    /**
     * 成功
     */
    void onSuccess(T data);

    /**
     * 失败
     */
    void onFailed(int code, String msg);
}

/*
 * Adapts a plain UserCallBack to the UserInfoEntity-typed interface, forwarding success entities
 * and failure codes unchanged.
 */
package com.dalsaria.userprovider.manager;

import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;

/**
 * 获取用户信息UserInfoEntity的回调
 */
public final class EntityCallBack implements UserCallBack<UserInfoEntity> {

    public final UserCallBack callback;

    public EntityCallBack(UserCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserInfoEntity entity) {
        // The wrapped callback must be non-null; getCurUserInfo ensures this by returning early on
        // a null callback.
        this.callback.onSuccess(entity);
    }

    @Override
    public void onFailed(int code, String error) {
        this.callback.onFailed(code, error);
    }

}

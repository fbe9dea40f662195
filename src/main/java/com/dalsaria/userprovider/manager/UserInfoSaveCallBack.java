/*
 * Completes a login begun by LoginSocketManager by saving the fetched entity, with its token, into
 * the FileStore map file and then reporting the token to UserInfoManager.sLoginResultListener. A
 * failed fetch only skips the local save.
 */
package com.dalsaria.userprovider.manager;

import android.text.TextUtils;

import androidx.appcompat.widget.v_2;
import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.provider.http.entity.UserInfoEntity;
import com.dalsaria.userprovider.utils.SpUtil;

import storage.FileStore;
import http.HttpUtils;

import kotlinx.coroutines.b0_2;

import java.io.File;
import java.util.HashMap;

/**
 * 保存登录用户信息并通知登录结果的回调
 */
public final class UserInfoSaveCallBack extends HttpUtils.Callback<UserInfoEntity> {

    public final LoginSocketManager socketManager;

    public final String token;

    public UserInfoSaveCallBack(LoginSocketManager manager, String token) {
        socketManager = manager;
        this.token = token;
    }

    @Override
    public void onSuccess(UserInfoEntity entity) {
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, String> infoMap = FileStore.readMap(FileStore.getFile(socketManager.context));
            entity.setToken(token);
            entity.setHomeEdgeLauncher(UserInfoManager.getInstance().isHomeEdgeLauncher());
            // In launcher mode the map is cleared first, so the file keeps just this user;
            // otherwise the record sits beside existing ones and replaces one with the same dbid.
            if (UserInfoManager.getInstance().isHomeEdgeLauncher()) {
                infoMap.clear();
            }
            infoMap.put(entity.getDbid(), v_2.d().c(b0_2.z(entity)));
            final File localFile = FileStore.getFile(socketManager.context);
            // The file is created when missing so writeMap has a target; any error here is logged
            // and does not stop the listener call below.
            if (localFile != null && !TextUtils.isEmpty(localFile.getAbsolutePath()) && !localFile.exists()) {
                localFile.createNewFile();
            }
            FileStore.writeMap(localFile, infoMap);
        } catch (Exception e) {
            AppLog.error("LoginSocketManager", e.toString());
        }

        UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
        if (listener != null) {
            listener.onSuccess(token);
        }
        // The dbid is stored only after the listener has run.
        SpUtil.putValue(SpUtil.SpKey.KEY_DB_ID, entity.getDbid());
    }

    @Override
    public void onError(int code, String msg) {
        // 获取用户信息失败时仍回调登录成功
        UserInfoManager.LoginResultListener listener = UserInfoManager.sLoginResultListener;
        if (listener != null) {
            listener.onSuccess(token);
        }
    }

}

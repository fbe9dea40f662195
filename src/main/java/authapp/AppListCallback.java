/*
 * Delivers the result of the authorized-app list request to the activity. On success it replaces
 * the activity's appList and redraws the screen. On failure it shows the server message as a toast
 * and ignores the error code.
 */
package authapp;

import com.dalsaria.userprovider.provider.http.entity.AuthAppEntity;
import com.dalsaria.userprovider.ui.authapp.AuthAppActivity;

import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtils;
import http.HttpUtils;

/**
 * 已授权应用列表回调
 */
public final class AppListCallback extends HttpUtils.Callback<AuthAppEntity> {
    public final AuthAppActivity activity;

    @Override // http.HttpUtils.Callback
    public final void onError(int i10, String str) {
        ToastUtils.showToast(this.activity, str);
    }

    @Override // http.HttpUtils.Callback
    public final void onSuccess(AuthAppEntity obj) {
        AuthAppEntity authAppEntity = (AuthAppEntity) obj;
        // A null response becomes an empty list, so the screen still redraws with no apps instead
        // of keeping the old entries.
        List arrayList = authAppEntity != null ? authAppEntity.getApplist() : new ArrayList();
        AuthAppActivity authAppActivity = this.activity;
        authAppActivity.appList = arrayList;
        AuthAppActivity.renderAppList(authAppActivity);
    }

    public AppListCallback(AuthAppActivity authAppActivity) {
        this.activity = authAppActivity;
    }
}

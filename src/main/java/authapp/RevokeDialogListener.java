/*
 * Handles the revoke confirmation dialog. Cancelling does nothing. Confirming sends an
 * asynchronous unauth request to /v1/authapp; on success it removes the entry from the activity's
 * shared appList and redraws the screen. An error only shows the server message and leaves the
 * list as it is.
 */
package authapp;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.http.entity.AuthAppEntity;
import com.dalsaria.userprovider.ui.authapp.AuthAppActivity;
import com.dalsaria.userprovider.utils.SpUtil;

import java.io.Serializable;
import java.util.HashMap;

import app.util3.ToastUtils;
import http.HttpUtils;
import logindialog.LoginDialog;

public final class RevokeDialogListener implements LoginDialog.LoginDialogListener {
    public final AuthAppActivity activity;
    public final AuthAppEntity.ApplistBean bean;

    public RevokeDialogListener(AuthAppActivity authAppActivity, AuthAppEntity.ApplistBean applistBean) {
        this.activity = authAppActivity;
        this.bean = applistBean;
    }

    @Override
    public final void onCancel() {
    }

    /**
     * 请求解除授权，成功后从列表中移除该应用并刷新
     */
    @Override
    public final void onConfirm() {
        // The request sends the stored selected-account token, the appkey from UserInfoManager and
        // the action unauth.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("token", SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN));
        mapParams.put("appkey", UserInfoManager.getInstance().getAppkey());
        mapParams.put("action", "unauth");
        HttpUtils.getAsync(new HttpUtils.Callback() {
            @Override // http.HttpUtils.Callback
            public final void onSuccess(Object object) {
                Serializable serializable = (Serializable) object;
                // The contains check skips the redraw when the entry is already gone, for example
                // if the list was replaced while the request was in flight. Both contains and
                // remove rely on the bean's equals.
                if (RevokeDialogListener.this.activity.appList.contains(RevokeDialogListener.this.bean)) {
                    RevokeDialogListener.this.activity.appList.remove(RevokeDialogListener.this.bean);
                    AuthAppActivity.renderAppList(RevokeDialogListener.this.activity);
                }
            }

            @Override // http.HttpUtils.Callback
            public final void onError(int i10, String str) {
                ToastUtils.showToast(RevokeDialogListener.this.activity, str);
            }
        }, CommonUtils.loginUrl("/v1/authapp"), mapParams);
    }
}

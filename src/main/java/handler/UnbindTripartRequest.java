package handler;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.userprovider.ui.usermanagement.UserManageActivity;

import java.io.Serializable;
import java.util.HashMap;

import app.util3.ToastUtils;
import http.HttpUtils;

/**
 * Answer of the WeChat unbind request: on success the account is fetched again so the screen
 * shows WeChat as unbound; a failure shows the server's message.
 */
public final class UnbindTripartRequest extends HttpUtils.Callback<Serializable> {
    public final UserManageActivity activity;

    public UnbindTripartRequest(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Serializable result) {
        ToastUtils.showToast(activity, "操作成功");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", activity.token);
        HttpUtils.getAsync(new UserInfoRequest(activity), CommonUtils.loginUrl("/v1/userinfo"), paramsMap);
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.showToast(activity, msg);
    }
}

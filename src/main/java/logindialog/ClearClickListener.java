/*
 * Sends the UnregisterDialog's token to the clear endpoint asynchronously. On success it shows a
 * success toast and closes the dialog. On error it shows the returned message and leaves the
 * dialog open, so the user can try again.
 */
package logindialog;

import android.view.View;

import androidx.appcompat.widget.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;

import http.HttpUtils;

import app.util3.ToastUtils;

public final class ClearClickListener implements View.OnClickListener {
    public final UnregisterDialog dialog;

    public ClearClickListener(UnregisterDialog unregisterDialog){
        dialog = unregisterDialog;
    }

    @Override
    public final void onClick(View view) {
        // The token is the only request parameter.
        HashMap hashMap = new HashMap();
        hashMap.put("token", dialog.token);
        String j = CommonUtils.loginUrl("/v1/clear");
        HttpUtils.getAsync(new HttpUtils.Callback() {
            @Override
            public final void onSuccess(Object result) {
                Serializable serializable = (Serializable) result;
                // The toast text means "operation succeeded".
                ToastUtils.showToast(dialog.getContext(), "操作成功");
                dialog.dismiss();
            }

            @Override
            public final void onError(int i, String str) {
                ToastUtils.showToast(dialog.getContext(), str);
            }
        }, j, hashMap);
    }
}

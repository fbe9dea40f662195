/*
 * A click on a card's revoke control opens a confirmation dialog. The dialog's listener carries
 * the same activity and app entry, so the revoke request runs only after the user confirms.
 */
package authapp;

import android.view.View;

import com.dalsaria.userprovider.provider.http.entity.AuthAppEntity;
import com.dalsaria.userprovider.ui.authapp.AuthAppActivity;

import logindialog.LoginDialog;

/**
 * 解除授权点击
 */
public final class RevokeClickListener implements View.OnClickListener {
    public final AuthAppActivity activity;
    public final AuthAppEntity.ApplistBean bean;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A new dialog is built on each click and is not kept, so every click shows a fresh
        // prompt.
        LoginDialog loginDialog = new LoginDialog(this.activity, "是否解除该产品授权？\n解除后将无法使用当贝账号快速登录", new RevokeDialogListener(this.activity, this.bean));
        loginDialog.show();
    }

    public RevokeClickListener(AuthAppActivity authAppActivity, AuthAppEntity.ApplistBean applistBean) {
        this.activity = authAppActivity;
        this.bean = applistBean;
    }
}

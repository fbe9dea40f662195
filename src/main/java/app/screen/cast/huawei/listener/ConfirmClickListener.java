package app.screen.cast.huawei.listener;

import android.content.Intent;
import android.view.View;

import com.dalsaria.screencast.huaweicast.activity.PasswordActivity;

import auth.PasswordStore;

/**
 * Takes the typed password once all of its digits are in: stores it, turns password mode on and
 * hands the new password to HuaweiCastService through the setauthmode broadcast.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final PasswordActivity activity;

    public ConfirmClickListener(PasswordActivity passwordActivity) {
        activity = passwordActivity;
    }

    @Override
    public final void onClick(View view) {
        String password = activity.passwordEdit.getText().toString();
        if (password.length() != activity.passwordEdit.maxLength) {
            return;
        }
        PasswordStore.setPassword(activity, password);
        PasswordStore.setPasswordEnabled(activity, true);
        Intent intent = new Intent();
        intent.setAction("castplus.intent.action.setauthmode");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("needpassword", true);
        intent.putExtra("password", password);
        intent.putExtra("ispasswordnew", true);
        activity.sendBroadcast(intent);
        activity.finish();
    }
}

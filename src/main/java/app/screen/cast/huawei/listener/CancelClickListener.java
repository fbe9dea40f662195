package app.screen.cast.huawei.listener;

import android.view.View;

import com.dalsaria.screencast.huaweicast.activity.PasswordActivity;

/**
 * Leaves the password screen without changing the password.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final PasswordActivity activity;

    public CancelClickListener(PasswordActivity passwordActivity) {
        activity = passwordActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

package handler;

import android.view.View;

import com.dalsaria.userprovider.ui.usermanagement.UserManageActivity;

import logindialog.UnregisterDialog;

/**
 * Account deletion button of the account screen: opens the two-step deletion dialog for the
 * screen's token.
 */
public final class UnregisterClickListener implements View.OnClickListener {
    public final UserManageActivity activity;

    public UnregisterClickListener(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new UnregisterDialog(activity, activity.token).show();
    }
}

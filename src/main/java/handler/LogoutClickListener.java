package handler;

import android.view.View;

import com.dalsaria.userprovider.manager.UserCallBack;
import com.dalsaria.userprovider.manager.UserInfoRealiZation;
import com.dalsaria.userprovider.ui.usermanagement.UserManageActivity;

/**
 * Logout button of the account screen: signs the current account out and closes the screen.
 */
public final class LogoutClickListener implements View.OnClickListener {
    public final UserManageActivity activity;

    public LogoutClickListener(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new UserInfoRealiZation(activity.getApplicationContext()).logout(new UserCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                activity.finish();
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }
}

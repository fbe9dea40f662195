/*
 * Runs a two-step account-deletion flow on an UnregisterDialog. The first click sets the dialog's
 * confirmState, rewrites the title and message, renames the cancel button, and adds a new confirm
 * button to the container. That new button's clicks go to ClearClickListener, which sends the
 * clear request. Any later click on this listener's button just closes the dialog. The views and
 * layout params are the ones passed in, and they are edited in place.
 */
package logindialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.manager.UserInfoManager;

import app.util3.ScreenAdapter;

import widget.FocusButton;

public final class UnregisterClickListener implements View.OnClickListener {

    public final FrameLayout container;
    public final TextView titleView;
    public final TextView messageView;
    public final LayoutParams messageParams;
    public final UnregisterDialog dialog;

    public UnregisterClickListener(UnregisterDialog unregisterDialog, TextView textView, TextView textView2, LayoutParams layoutParams, FrameLayout frameLayout){
        dialog = unregisterDialog;
        titleView = textView;
        messageView = textView2;
        messageParams = layoutParams;
        container = frameLayout;
    }

    // First click switches the dialog to the confirmation step, second click closes it
    @Override
    public final void onClick(View view) {
        // The state is kept on the dialog, not in this listener, so it holds across clicks and the
        // second click takes the dismiss branch.
        if (dialog.confirmState) {
            dialog.dismiss();
            return;
        }
        dialog.confirmState = true;
        // The title means "confirm account deletion".
        titleView.setText("确认注销账号");
        messageView.setText(R.string.login_sdk_un_register_2);
        // The message's left margin moves to 300 design units.
        messageParams.leftMargin = ScreenAdapter.scaleWidth(300);
        // The cancel label becomes "give up".
        dialog.cancelText.setText("放弃");
        ViewGroup containerView = container;
        dialog.confirmButton = new FocusButton(dialog.getContext());
        dialog.confirmText = new TextView(dialog.getContext());
        // 17 is Gravity.CENTER.
        dialog.confirmText.setGravity(17);
        dialog.confirmText.setTextColor(Color.parseColor(UserInfoManager.getInstance().isBlackTheme() ? "#80FFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(40.0f, dialog.confirmText);
        LayoutParams layoutNewParams = new LayoutParams(ScreenAdapter.scaleWidth(285), ScreenAdapter.scaleHeight(100));
        // The new 285x100 button sits at x 615, y 545 in design units.
        layoutNewParams.leftMargin = ScreenAdapter.scaleWidth(615);
        layoutNewParams.topMargin = ScreenAdapter.scaleHeight(545);
        // The label means "confirm deletion".
        dialog.confirmText.setText("确定注销");
        containerView.addView(dialog.confirmButton, layoutNewParams);
        dialog.confirmButton.addView(dialog.confirmText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.confirmButton.setBackgroundResource(UserInfoManager.getInstance().isBlackTheme() ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);
        dialog.confirmButton.setFocusable(true);
        dialog.confirmButton.setOnFocusChangeListener(dialog.focusListener);
        // Only this new button sends the clear request. It also shares the dialog's focusListener
        // for its focus styling.
        dialog.confirmButton.setOnClickListener(new ClearClickListener(dialog));
    }
}

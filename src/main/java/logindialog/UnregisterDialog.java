package logindialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import animation.ViewAnimationBuilder;
import animation.ViewAnimator;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.manager.UserInfoManager;

import app.util3.EaseInterpolator;
import app.util3.ScreenAdapter;

import widget.FocusButton;

/**
 * Account deletion dialog on the 1920x1080 design canvas. The first confirm click turns it into
 * the second, final step (UnregisterClickListener); the confirm button of that step sends the
 * token to the clear endpoint (ClearClickListener).
 */
public final class UnregisterDialog extends Dialog {
    /** Token of the account to delete. */
    public final String token;
    /** True once the dialog shows the final confirmation step. */
    public boolean confirmState;
    public FocusButton confirmButton;
    public FocusButton cancelButton;
    public TextView confirmText;
    public TextView cancelText;

    // Restyles and scales a button when it gains or loses focus
    public final View.OnFocusChangeListener focusListener = (view, z) -> {
        boolean black_theme = UserInfoManager.getInstance().isBlackTheme();
        TextView text = view == confirmButton ? confirmText : view == cancelButton ? cancelText : null;
        if (z) {
            view.setBackgroundResource(R.drawable.login_sdk_round_corner_bg_selected);
        } else {
            view.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);
        }
        if (text != null) {
            text.setTextColor(z ? Color.WHITE : Color.parseColor(black_theme ? "#80FFFFFF" : "#4d4d4d"));
        }
        ViewAnimationBuilder animate = ViewAnimator.animate(view);
        animate.setInterpolator(new EaseInterpolator(z));
        animate.scaleX(z ? 1.1f : 1.0f);
        animate.scaleY(z ? 1.1f : 1.0f);
        animate.start();
    };

    public UnregisterDialog(Context context, String token) {
        super(context, R.style.login_sdk_dialog_style);
        this.token = token;
        boolean black_theme = UserInfoManager.getInstance().isBlackTheme();

        FrameLayout frameLayout = new FrameLayout(getContext());
        setContentView(frameLayout, new ViewGroup.LayoutParams(ScreenAdapter.scaleWidth(1920), ScreenAdapter.scaleHeight(1080)));
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);

        // Panel of 1320x500 design pixels from (300, 240).
        View contentView = new View(getContext());
        LayoutParams panelParams = new LayoutParams(ScreenAdapter.scaleWidth(1320), ScreenAdapter.scaleHeight(500));
        panelParams.leftMargin = ScreenAdapter.scaleWidth(300);
        panelParams.topMargin = ScreenAdapter.scaleHeight(240);
        contentView.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_corner_dialog : R.drawable.login_sdk_round_corner_dialog);
        frameLayout.addView(contentView, panelParams);

        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(black_theme ? "#DEFFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(44.0f, titleView);
        LayoutParams titleParams = new LayoutParams(ScreenAdapter.scaleWidth(1320), LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = ScreenAdapter.scaleWidth(300);
        titleParams.topMargin = ScreenAdapter.scaleHeight(280);
        titleView.setText("注销账号");
        frameLayout.addView(titleView, titleParams);

        TextView messageView = new TextView(getContext());
        messageView.setTextColor(Color.parseColor(black_theme ? "#DEFFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(32.0f, messageView);
        LayoutParams messageParams = new LayoutParams(ScreenAdapter.scaleWidth(1200), LayoutParams.WRAP_CONTENT);
        messageParams.leftMargin = ScreenAdapter.scaleWidth(360);
        messageParams.topMargin = ScreenAdapter.scaleHeight(370);
        messageView.setText(R.string.login_sdk_un_register_1);
        messageView.setLineSpacing(ScreenAdapter.scaleHeight(12), 1.0f);
        frameLayout.addView(messageView, messageParams);

        // Two 285-wide buttons at x 615 and 1020; the final step puts its own confirm button at
        // the same place as this one.
        confirmText = new TextView(getContext());
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setTextColor(Color.parseColor(black_theme ? "#80FFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(40.0f, confirmText);
        confirmText.setText("继续注销");
        LayoutParams confirmParams = new LayoutParams(ScreenAdapter.scaleWidth(285), ScreenAdapter.scaleHeight(100));
        confirmParams.leftMargin = ScreenAdapter.scaleWidth(615);
        confirmParams.topMargin = ScreenAdapter.scaleHeight(545);
        confirmButton = new FocusButton(getContext());
        confirmButton.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);
        frameLayout.addView(confirmButton, confirmParams);
        confirmButton.addView(confirmText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cancelText = new TextView(getContext());
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTextColor(Color.parseColor(black_theme ? "#80FFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(40.0f, cancelText);
        cancelText.setText("取消");
        LayoutParams cancelParams = new LayoutParams(ScreenAdapter.scaleWidth(285), ScreenAdapter.scaleHeight(100));
        cancelParams.leftMargin = ScreenAdapter.scaleWidth(1020);
        cancelParams.topMargin = ScreenAdapter.scaleHeight(545);
        cancelButton = new FocusButton(getContext());
        cancelButton.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);
        frameLayout.addView(cancelButton, cancelParams);
        cancelButton.addView(cancelText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        confirmButton.setFocusable(true);
        confirmButton.setFocusableInTouchMode(true);
        cancelButton.setFocusable(true);
        cancelButton.setFocusableInTouchMode(true);
        confirmButton.setOnFocusChangeListener(focusListener);
        cancelButton.setOnFocusChangeListener(focusListener);
        // Cancel starts focused, so an accidental OK press does not go on with the deletion.
        cancelButton.requestFocus();

        confirmButton.setOnClickListener(new UnregisterClickListener(this, titleView, messageView, messageParams, frameLayout));
        cancelButton.setOnClickListener(v -> dismiss());
    }
}

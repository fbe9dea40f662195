/*
 * Builds a full-screen confirmation dialog in code with one message and two buttons. Sizes and
 * positions are in 1920x1080 design units, converted through ScreenAdapter. Colors and drawables
 * follow the dark or light theme read from UserInfoManager. The confirm and cancel buttons share
 * focusListener, which restyles a button and scales it to 1.1 while it has focus. Clicks go to
 * ConfirmClickListener and CancelClickListener, which report to callback and dismiss. A back press
 * also reports onCancel.
 */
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

import animation.ViewAnimator;
import animation.ViewAnimationBuilder;

import com.dalsaria.userprovider.R;
import com.dalsaria.userprovider.manager.UserInfoManager;

import app.util3.EaseInterpolator;
import app.util3.ScreenAdapter;

import widget.FocusButton;

public final class LoginDialog extends Dialog {
    public FocusButton confirmButton;
    public FocusButton cancelButton;
    /**
     * May be null. Every reader checks it before calling.
     */
    public final LoginDialogListener callback;
    public TextView confirmText;
    public TextView cancelText;

    // Restyles and scales a button when it gains or loses focus
    private final View.OnFocusChangeListener focusListener = (view, z) -> {
        // Gray text for an unfocused button in the light theme. The dark theme uses translucent
        // white instead.
        String str = "#4d4d4d";
        boolean black_theme = UserInfoManager.getInstance().isBlackTheme();

        if (view == confirmButton) {
            if (!z) {
                confirmButton.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);

                confirmText.setTextColor(Color.parseColor(black_theme ? "#80FFFFFF" : str));
            } else {
                // The focused style is the same in both themes: the selected drawable with white
                // text.
                confirmButton.setBackgroundResource(R.drawable.login_sdk_round_corner_bg_selected);

                confirmText.setTextColor(Color.WHITE);
            }
        } else if(view == cancelButton){
            if (!z) {
                cancelButton.setBackgroundResource(black_theme ?  R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);

                cancelText.setTextColor(Color.parseColor(black_theme ? "#80FFFFFF" : str));
            } else {
                cancelButton.setBackgroundResource(R.drawable.login_sdk_round_corner_bg_selected);

                cancelText.setTextColor(Color.WHITE);
            }
        }

        // This part runs for every view, so a view that is neither button is still scaled even
        // though it is not restyled. The interpolator receives the focus flag, and the scale goes
        // to 1.1 on focus and back to 1.0 on blur.
        ViewAnimationBuilder animate = ViewAnimator.animate(view);
        animate.setInterpolator(new EaseInterpolator(z));
        animate.scaleX(z ? 1.1f : 1.0f);
        animate.scaleY(z ? 1.1f : 1.0f);
        animate.start();
    };

    public LoginDialog(Context context, String text, LoginDialogListener loginDialogListener) {
        super(context, R.style.login_sdk_dialog_style);

        boolean black_theme = UserInfoManager.getInstance().isBlackTheme();

        FrameLayout frameLayout = new FrameLayout(getContext());
        // The root covers the full 1920x1080 design screen. Every child below is placed by margins
        // measured from its top-left corner.
        setContentView(frameLayout, new ViewGroup.LayoutParams(ScreenAdapter.scaleWidth(1920), ScreenAdapter.scaleHeight(1080)));
        // Clipping is off so that buttons scaled to 1.1 are not cut off at their parent's bounds.
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);

        View contentView = new View(getContext());
        // On a 1920x1080 screen the centered 720x416 card spans x 600 to 1320 and y 332 to 748.
        // The text and buttons below are placed inside it.
        LayoutParams dialogLayoutParams = new LayoutParams(ScreenAdapter.scaleWidth(720), ScreenAdapter.scaleHeight(416));
        dialogLayoutParams.gravity = Gravity.CENTER;
        contentView.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_corner_dialog : R.drawable.login_sdk_round_corner_dialog);
        frameLayout.addView(contentView, dialogLayoutParams);

        TextView dialogText = new TextView(getContext());
        dialogText.setGravity(Gravity.CENTER);
        dialogText.setTextColor(Color.parseColor(black_theme? "#DEFFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(36.0f, dialogText);
        LayoutParams textLayoutParams = new LayoutParams(ScreenAdapter.scaleWidth(660), LayoutParams.WRAP_CONTENT);
        // The text starts at x 630 and is 660 wide, ending at 1290, which leaves 30 units of
        // padding inside the card on each side.
        textLayoutParams.leftMargin = ScreenAdapter.scaleWidth(630);
        textLayoutParams.topMargin = ScreenAdapter.scaleHeight(412);
        dialogText.setText(text);
        frameLayout.addView(dialogText, textLayoutParams);
        // Adds 18 design units of extra space between lines, on top of the normal line height.
        dialogText.setLineSpacing(ScreenAdapter.scaleHeight(18), 1.0f);

        confirmText = new TextView(getContext());
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setTextColor(Color.parseColor(black_theme? "#80FFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(40.0f, confirmText);
        LayoutParams confirmButtonParams = new LayoutParams(ScreenAdapter.scaleWidth(285), ScreenAdapter.scaleHeight(100));
        // The confirm button spans x 660 to 945. Cancel starts at 975, which leaves a 30-unit gap,
        // and both sit at y 599 to 699, inside the card's bottom edge at 748.
        confirmButtonParams.leftMargin = ScreenAdapter.scaleWidth(660);
        confirmButtonParams.topMargin = ScreenAdapter.scaleHeight(599);
        // The label means "OK".
        confirmText.setText("确定");
        confirmText.setBackgroundColor(0);
        confirmButton = new FocusButton(getContext());
        confirmButton.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_corner_bg);
        frameLayout.addView(confirmButton, confirmButtonParams);
        confirmButton.addView(confirmText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cancelText = new TextView(getContext());
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTextColor(Color.parseColor(black_theme? "#80FFFFFF" : "#4d4d4d"));
        ScreenAdapter.scaleTextSize(40.0f, cancelText);
        LayoutParams cancelButtonParams = new LayoutParams(ScreenAdapter.scaleWidth(285), ScreenAdapter.scaleHeight(100));
        cancelButtonParams.leftMargin = ScreenAdapter.scaleWidth(975);
        cancelButtonParams.topMargin = ScreenAdapter.scaleHeight(599);
        // The label means "Cancel".
        cancelText.setText("取消");
        confirmButton.setFocusable(true);
        cancelButton = new FocusButton(getContext());
        cancelButton.setBackgroundResource( R.drawable.login_sdk_round_white);
        frameLayout.addView(cancelButton, cancelButtonParams);
        cancelButton.addView(cancelText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cancelButton.setFocusable(true);

        // Focusable in touch mode, so focus and its highlight still apply when the device is in
        // touch mode.
        cancelButton.setFocusableInTouchMode(true);
        confirmButton.setFocusableInTouchMode(true);

        cancelButton.setBackgroundResource(black_theme ? R.drawable.b_login_sdk_round_white : R.drawable.login_sdk_round_white);

        // The listeners are attached before requestFocus, so focusing the confirm button first
        // goes through focusListener.
        confirmButton.setOnFocusChangeListener(focusListener);
        cancelButton.setOnFocusChangeListener(focusListener);
        confirmButton.requestFocus();

        // The click listeners read callback when clicked, not when built, so assigning callback
        // after them at the end still takes effect.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        cancelButton.setOnClickListener(new CancelClickListener(this));

        callback = loginDialogListener;
    }

    /**
     * Receives the user's choice. Exactly one method is called for each button press, and onCancel
     * is also called on back press.
     */
    public interface LoginDialogListener {
        void onCancel();
        void onConfirm();
    }

    @Override
    public final void onBackPressed() {
        LoginDialogListener loginDialogListener = callback;
        if (loginDialogListener != null) {
            loginDialogListener.onCancel();
        }
        super.onBackPressed();
    }
}

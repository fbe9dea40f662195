/*
 * Collects a numeric password. Digits come from an on-screen number keyboard view into a separated
 * edit text, and confirm and cancel are delegated to listener classes. Back removes the last digit
 * first and exits the app only when the field is already empty.
 */
package com.dalsaria.screencast.huaweicast.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import app.screen.cast.huawei.listener.CancelClickListener;
import app.screen.cast.huawei.listener.ConfirmClickListener;

import com.dalsaria.screencast.huaweicast.R;
import com.dalsaria.screencast.huaweicast.view.NumKeyboardView;
import com.dalsaria.screencast.huaweicast.view.SeparatedEditText;

public class PasswordActivity extends BaseAutoAdaptActivity implements NumKeyboardView.KeyboardListener {
    public static final String className = PasswordActivity.class.getSimpleName();
    public TextView confirmView;
    public SeparatedEditText passwordEdit;

    public String getPageName() {
        return className;
    }

    public void onBackPressed() {
        // Each Back press deletes one digit, so a three-digit entry needs four presses to exit.
        boolean didDeleteNumber = this.deleteLastDigit();
        if (!didDeleteNumber) {
            AppExit.exit();
        }

    }

    /**
     * Returns true after removing the final character, for example turning "123" into "12", and
     * returns false with no change when the field is empty.
     */
    public final boolean deleteLastDigit() {
        String passwordStr = this.passwordEdit.getText().toString();
        int length = passwordStr.length();
        if (length > 0) {
            // delete edits the current Editable, and setText then reapplies the shortened text.
            this.passwordEdit.setText(this.passwordEdit.getText().delete(length - 1, length));
            return true;
        } else {
            return false;
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_password);
        this.confirmView = this.findViewById(R.id.confirm_tv);
        TextView cancelView = this.findViewById(R.id.cancel_tv);
        NumKeyboardView numberKeyboardView = this.findViewById(R.id.activity_password_num_keyboard);
        numberKeyboardView.requestFocus();
        numberKeyboardView.setNumkeyboardListener(this);
        this.passwordEdit = this.findViewById(R.id.password_edittext);
        this.passwordEdit.clearFocus();
        // Input type 0 is InputType.TYPE_NULL, so the system soft keyboard is not used for this
        // field.
        this.passwordEdit.setInputType(0);
        this.confirmView.setOnClickListener(new ConfirmClickListener(this));
        cancelView.setOnClickListener(new CancelClickListener(this));
        this.passwordEdit.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            public void textChanged() {
            }

            public void textCompleted() {
            }
        });
        // Focus goes to the keyboard's default key after all listeners are attached, replacing the
        // earlier focus request on the keyboard view itself.
        numberKeyboardView.defaultFocusView.requestFocus();
    }
}

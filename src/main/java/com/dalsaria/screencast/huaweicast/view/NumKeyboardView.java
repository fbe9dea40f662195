/*
 * Shows an on-screen digit pad with ten digit keys and a delete key, and every key sends its
 * clicks to this view's onClick. A digit key appends its label to the password field of the
 * listener activity, and the delete key asks that activity to drop the last digit. Both paths cast
 * the listener to PasswordActivity, so setNumkeyboardListener must be given a PasswordActivity
 * before any key is pressed.
 */
package com.dalsaria.screencast.huaweicast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.palaemon.view.DBImageView;
import com.dalsaria.palaemon.view.DBTextView;
import baseview.FocusBaseView;
import com.dalsaria.screencast.huaweicast.activity.PasswordActivity;
import com.dalsaria.screencast.huaweicast.R;

public class NumKeyboardView extends FocusBaseView implements View.OnClickListener, View.OnFocusChangeListener {

    public DBTextView oneKey;
    public DBTextView twoKey;
    public DBTextView threeKey;
    public DBTextView fourKey;
    public DBTextView fiveKey;
    public DBTextView sixKey;
    public DBTextView sevenKey;
    public DBTextView eightKey;
    public DBTextView nineKey;
    public DBTextView zeroKey;
    public DBImageView deleteKey;

    public KeyboardListener listener;

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the key layout into this view itself, so the findViewById calls below find the
        // keys as children of this view.
        View.inflate(getContext(), R.layout.view_num_keyboard,this);
        oneKey = findViewById(R.id.keyboard_one_tv);
        twoKey = findViewById(R.id.keyboard_two_tv);
        threeKey = findViewById(R.id.keyboard_three_tv);
        fourKey = findViewById(R.id.keyboard_four_tv);
        fiveKey = findViewById(R.id.keyboard_five_tv);
        sixKey = findViewById(R.id.keyboard_six_tv);
        sevenKey =findViewById(R.id.keyboard_saven_tv);
        eightKey = findViewById(R.id.keyboard_eight_tv);
        nineKey = findViewById(R.id.keyboard_nine_tv);
        zeroKey = findViewById(R.id.keyboard_zero_tv);
        deleteKey = findViewById(R.id.keyboard_delete_tv);

        // All eleven keys share the one onClick below, which tells them apart by identity.
        oneKey.setOnClickListener(this);
        twoKey.setOnClickListener(this);
        threeKey.setOnClickListener(this);
        fourKey.setOnClickListener(this);
        fiveKey.setOnClickListener(this);
        sixKey.setOnClickListener(this);
        sevenKey.setOnClickListener(this);
        eightKey.setOnClickListener(this);
        nineKey.setOnClickListener(this);
        zeroKey.setOnClickListener(this);
        deleteKey.setOnClickListener(this);

        oneKey.setOnFocusChangeListener(this);
        twoKey.setOnFocusChangeListener(this);
        threeKey.setOnFocusChangeListener(this);
        fourKey.setOnFocusChangeListener(this);
        fiveKey.setOnFocusChangeListener(this);
        sixKey.setOnFocusChangeListener(this);
        sevenKey.setOnFocusChangeListener(this);
        eightKey.setOnFocusChangeListener(this);
        nineKey.setOnFocusChangeListener(this);
        zeroKey.setOnFocusChangeListener(this);
        deleteKey.setOnFocusChangeListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The delete key is the only image key, so every other click comes from a DBTextView whose
        // text is the digit to add.
        if(v == deleteKey){
            ((PasswordActivity)listener).deleteLastDigit();
        }else{
            String digit = ((DBTextView)v).getText().toString();
            PasswordActivity activity = (PasswordActivity) listener;
            //密码未满6位时追加数字
            if (activity.passwordEdit.getText().length() != 6) {
                SeparatedEditText passwordEditText = activity.passwordEdit;
                // Appends to the Editable and passes it back to setText, which fires
                // SeparatedEditText.onTextChanged and so its redraw and listener.
                passwordEditText.setText(passwordEditText.getText().append(digit));
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

    }

    public void setNumkeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; callers only use it as a marker, since onClick casts the stored
     * listener to PasswordActivity.
     */
    public interface KeyboardListener{
    }
}

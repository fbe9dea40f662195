/*
 * A view that inflates a label-and-check-mark layout into itself, takes its label from an XML
 * attribute, and shows the check mark only while selected. It registers itself as its own click
 * listener, and any listener set from outside is kept in a field and called from onClick.
 */
package com.dalsaria.screencast.dlna.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaria.screencast.dlna.R;

public final class CheckButton extends LinearLayout implements View.OnClickListener {
    public TextView buttonTextView;
    public ImageView checkImageView;
    public View.OnClickListener clickListener;

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The label is read once here; the typed array is recycled right after, before any view
        // exists to receive the text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckButton);
        String buttonText = typedArray.getString(R.styleable.CheckButton_button_text);
        typedArray.recycle();

        // Inflating with this as root attaches the children directly, so the findViewById lookups
        // below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_check_button, this);
        buttonTextView = findViewById(R.id.tv_button_text);
        buttonTextView.setText(buttonText);
        checkImageView = findViewById(R.id.iv_check);

        this.setFocusable(true);
        this.setGravity(Gravity.CENTER);

        // The view itself receives clicks and forwards them to the external listener.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks with no stored listener are dropped.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    // Stores the listener instead of registering it, so clicks go through onClick.
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setButtonText(String text) {
        this.buttonTextView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // GONE rather than INVISIBLE, so an unselected button frees the check mark's space.
        checkImageView.setVisibility(selected ? VISIBLE : GONE);
    }
}

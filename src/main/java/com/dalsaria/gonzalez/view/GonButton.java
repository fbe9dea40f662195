package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import view.gon.GonTextViewHelper;

/**
 * Button whose size, margins, padding and text size are read from the gon_* attributes and scaled
 * to the screen through a GonTextViewHelper, like GonTextView.
 */
public class GonButton extends Button {

    public GonTextViewHelper gonHelper;

    public GonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        gonHelper = new GonTextViewHelper(this);
        gonHelper.readAttributes(context, attrs);
    }

    public GonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gonHelper = new GonTextViewHelper(this);
        gonHelper.readAttributes(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.gonHelper.applyLayout();
    }
}

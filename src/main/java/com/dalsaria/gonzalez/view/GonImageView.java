package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import view.gon.GonViewHelper;

/**
 * ImageView whose width, height, margins and padding go through gonHelper, like GonView.
 */
public class GonImageView extends ImageView {

    public GonViewHelper gonHelper;

    public GonImageView(Context context) {
        this(context, null);
    }

    public GonImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gonHelper = new GonViewHelper(this);
        gonHelper.readAttributes(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.gonHelper.applyLayout();
    }
}

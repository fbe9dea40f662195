package com.dalsaria.recommend.ui.leanbacksource;

import android.content.Context;
import android.util.AttributeSet;

import view.gon.GonViewHelper;

/**
 * Leanback horizontal grid whose sizes are given in the 1920x1080 design units of the gonzalez
 * views.
 */
public class HorizontalGridView extends androidx.leanback.widget.HorizontalGridView {
    public GonViewHelper helper;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.helper = new GonViewHelper(this);
        helper.readAttributes(context, attrs);
    }

    public void setGonPaddingLeft(int value) {
        helper.setPaddingLeft(value);
    }
}

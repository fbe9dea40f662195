package com.dalsaria.leanback.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout that holds the views of one list item.
 */
class ItemContainerLayout extends LinearLayout {

    ItemContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.dalsaria.palaemon.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * Vertical grid that keeps its column count and the extra space above the first row (a1) and
 * below the last row (b1), for item decorations to read.
 */
public class DBVerticalRecyclerView extends VerticalGridView {

    /** Number of columns. */
    public int h1;
    /** Space above the first row. */
    public int a1;
    /** Space below the last row. */
    public int b1;

    public DBVerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        h1 = numColumns;
    }
}

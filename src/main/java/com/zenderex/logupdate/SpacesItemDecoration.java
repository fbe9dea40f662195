/*
 * Adds vertical gaps to RecyclerView rows: topSpace above the first item and space below every
 * item except the last. Both values are pixels; callers compute them with px2dp, which scales by
 * the system display density.
 */
package com.zenderex.logupdate;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpace;
    private int space;

    public SpacesItemDecoration(int topSpace, int space) {
        this.space = space;
        this.topSpace = topSpace;
    }

    /**
     * Multiplies by the system density and adds 0.5 before truncating, which rounds to the nearest
     * whole number. At density 2.75, 10 gives 27.5 + 0.5 = 28.
     */
    public static int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the item at adapter position 0 gets the top offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpace;
        }

        RecyclerView.Adapter parentAdapter = parent.getAdapter();
        // Without an adapter the item count is unknown, so no bottom gap is added.
        if (parentAdapter == null) return;
        // With five items, positions 0 to 3 get the bottom gap and position 4 does not, so no
        // space is left after the last row.
        if (parent.getChildAdapterPosition(view) < parentAdapter.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}

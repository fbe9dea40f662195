/*
 * Adds extra top spacing to the first group of positions and bottom spacing to the last group in a
 * DBVerticalRecyclerView, reading the sizes from that view's fields each time offsets are
 * computed.
 */
package app.focus2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;

/**
 * Adds top spacing to the first row and bottom spacing to the last row.
 */
public final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    public final DBVerticalRecyclerView recyclerView;


    public VerticalSpacingDecoration(DBVerticalRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            // Positions below h1 get top offset a1; otherwise positions at or after (count - 1) /
            // h1 * h1 get bottom b1. E.g. 10 items, h1 3: 9 / 3 * 3 = 9, so only position 9 does.
            if (pos < recyclerView.h1)//第一行
                outRect.top = recyclerView.a1;
            else if (pos >= (adapter.getItemCount() - 1) / recyclerView.h1 * recyclerView.h1)//最后一行
                outRect.bottom = recyclerView.b1;
        }
    }
}

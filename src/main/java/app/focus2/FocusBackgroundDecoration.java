package app.focus2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the grid's left space before the first column and its right space after the last column,
 * so focused items at both ends have room to grow.
 */
public final class FocusBackgroundDecoration extends RecyclerView.ItemDecoration {

    public final PalHorizontalGridView gridView;

    public FocusBackgroundDecoration(PalHorizontalGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int rows = Math.max(1, gridView.numRows);
        if (adapter == null || pos == RecyclerView.NO_POSITION) {
            return;
        }
        if (pos < rows) {
            outRect.left = gridView.leftSpace;
        }
        if (pos >= (adapter.getItemCount() - 1) / rows * rows) {
            outRect.right = gridView.rightSpace;
        }
    }
}

package binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

public final class GridBinding {
    public final Object frame;

    public final VerticalGridView gridView;

    public final Object title;

    /**
     * rootView1 is not kept, and the frame and title are stored only as Object.
     */
    public GridBinding(LinearLayout rootView1, FrameLayout frame1, VerticalGridView gridView1, TextView title1) {
        this.frame = frame1;
        this.gridView = gridView1;
        this.title = title1;
    }
}

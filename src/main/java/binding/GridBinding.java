/*
 * Inflates and binds the activity_help_center layout, a LinearLayout root that holds a title, a
 * VerticalGridView and a FrameLayout. inflate passes the new view straight to bind, which fails on
 * the first absent child.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.dalsaria.screencast.R;

public final class GridBinding {
    private final LinearLayout rootView;

    public final FrameLayout frame;

    public final VerticalGridView gridView;

    public final TextView title;

    public GridBinding(LinearLayout rootView1, FrameLayout frame1, VerticalGridView gridView1, TextView title1) {
        this.rootView = rootView1;
        this.frame = frame1;
        this.gridView = gridView1;
        this.title = title1;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GridBinding inflate(LayoutInflater inflater) {
        // The view is inflated with no parent, so no container resolves its root layout params and
        // it is attached nowhere; the caller must set it as content or add it.
        return bind(inflater.inflate(R.layout.activity_help_center, null, false));
    }

    /** Binds an inflated activity_help_center layout; throws if a required view is missing. */
    public static GridBinding bind(View rootView) {
        // Lookups run in the order title, grid view, frame, so when several are absent the
        // exception names the title.
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw missing(rootView, R.id.title);
        }
        VerticalGridView gridView = rootView.findViewById(R.id.grid_view);
        if (gridView == null) {
            throw missing(rootView, R.id.grid_view);
        }
        FrameLayout frame = rootView.findViewById(R.id.frame);
        if (frame == null) {
            throw missing(rootView, R.id.frame);
        }
        return new GridBinding((LinearLayout) rootView, frame, gridView, title);
    }

    /**
     * Returns the exception rather than throwing it, and each call site throws it, so every null
     * branch in bind visibly ends there.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}

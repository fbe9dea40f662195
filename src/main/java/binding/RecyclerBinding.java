/*
 * Inflates and binds a LinearLayout that holds a RecyclerView and a TextView kept as emptyText.
 * inflate always inflates detached, optionally adds the root to the parent, and then lets bind
 * check both children.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaria.screencast.R;

public final class RecyclerBinding {
    public final LinearLayout rootView;

    public final TextView emptyText;

    public final RecyclerView recyclerView;

    public RecyclerBinding(LinearLayout rootView1, RecyclerView recyclerView1, TextView emptyText1) {
        this.rootView = rootView1;
        this.recyclerView = recyclerView1;
        this.emptyText = emptyText1;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root rather than the parent, and
        // bind needs that root to cast it to LinearLayout.
        View root = inflater.inflate(R.layout.fragment_help_center_list, parent, false);
        // Attaching needs both the flag and a parent; with a null parent the flag is ignored and
        // the view stays detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds an inflated fragment_help_center_list layout; throws if a required view is missing. */
    public static RecyclerBinding bind(View rootView) {
        // The recycler view is checked first, so if both views are absent the message names
        // recycler_view.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.recycler_view));
        }
        TextView emptyText = rootView.findViewById(R.id.empty_text);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.empty_text));
        }
        return new RecyclerBinding((LinearLayout) rootView, recyclerView, emptyText);
    }
}

package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerBinding {
    public final LinearLayout rootView;

    public final TextView emptyText;

    public final RecyclerView recyclerView;

    /**
     * The order of the arguments differs from the order of the fields: recycler, then empty text.
     */
    public RecyclerBinding(LinearLayout rootView1, RecyclerView recyclerView1, TextView emptyText1) {
        this.rootView = rootView1;
        this.recyclerView = recyclerView1;
        this.emptyText = emptyText1;
    }
}

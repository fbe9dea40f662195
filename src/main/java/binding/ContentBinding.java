/*
 * Groups the views of one content item as final fields that the constructor fills once: a
 * ConstraintLayout root, cover and overlay views, and title and subtitle labels.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ContentBinding {
    public final ConstraintLayout rootView;

    public final View cover;

    public final View overlay;

    public final TextView titleView;

    public final TextView subtitleView;

    public ContentBinding(ConstraintLayout rootView2, View cover1, View overlay1, TextView titleView1, TextView subtitleView1, int dummyId) {
        this.rootView = rootView2;
        this.cover = cover1;
        this.overlay = overlay1;
        this.titleView = titleView1;
        this.subtitleView = subtitleView1;
    }
}

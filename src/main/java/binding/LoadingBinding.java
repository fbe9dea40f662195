/*
 * Inflates a ConstraintLayout-rooted layout and wraps its progress bar, its title and subtitle
 * labels, and a VerticalGridView stored as recyclerView. Each child is looked up in turn, and the
 * first missing one aborts with a NullPointerException carrying its resource name. On success, all
 * five views go to the constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;

import util.ViewUtils;

public final class LoadingBinding {
    public final ConstraintLayout rootView;

    public final ProgressBar progressBar;

    public final TextView subtitleText;

    public final TextView titleText;

    public final VerticalGridView recyclerView;

    public LoadingBinding(ConstraintLayout rootView1, ProgressBar progressBar1, TextView titleText1, TextView subtitleText1, VerticalGridView gridView1) {
        this.rootView = rootView1;
        this.progressBar = progressBar1;
        this.titleText = titleText1;
        this.subtitleText = subtitleText1;
        this.recyclerView = gridView1;
    }

    public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2131624001, parent, false);
        // Starts as the progress bar id: if that first lookup fails, no branch reassigns it, so
        // the thrown message names the progress bar.
        int missingId = 2131428025;
        ProgressBar progressBar1 = (ProgressBar) ViewUtils.findChildViewById(view, 2131428025);
        if (progressBar1 != null) {
            TextView titleText1 = (TextView) ViewUtils.findChildViewById(view, 2131428386);
            if (titleText1 != null) {
                TextView subtitleText1 = (TextView) ViewUtils.findChildViewById(view, 2131428390);
                if (subtitleText1 != null) {
                    VerticalGridView gridView1 = (VerticalGridView) ViewUtils.findChildViewById(view, 2131428408);
                    if (gridView1 != null) {
                        return new LoadingBinding((ConstraintLayout) view, progressBar1, titleText1, subtitleText1, gridView1);
                    }
                    // Reached when every view except the grid was found; like the else branches
                    // below, it records the id whose lookup just returned null.
                    missingId = 2131428408;
                } else {
                    // Example: with the progress bar and title present but the subtitle missing,
                    // control lands here and the message names the subtitle id.
                    missingId = 2131428390;
                }
            } else {
                missingId = 2131428386;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}

/*
 * Keeps a ConstraintLayout root and its image view as final references that the constructor sets
 * once; callers read both fields directly.
 */
package binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CoverBinding {
    public final ConstraintLayout rootView;

    public final ImageView image;

    public CoverBinding(ConstraintLayout rootView2, ImageView image1, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText) {
        this.rootView = rootView2;
        this.image = image1;
    }
}

/*
 * Holds two LinearLayouts, top and bottom, that the constructor sets once.
 */
package binding;

import android.widget.LinearLayout;

public final class SplitBinding {
    public final LinearLayout bottom;

    public final LinearLayout top;

    public SplitBinding(LinearLayout top1, LinearLayout bottom1) {
        this.top = top1;
        this.bottom = bottom1;
    }
}

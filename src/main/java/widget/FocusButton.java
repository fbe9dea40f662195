package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Button-like container of the login screens: a FrameLayout that holds the button's icon and
 * label views and takes the focus and clicks for them.
 */
public class FocusButton extends FrameLayout {

    public FocusButton(Context context) {
        super(context);
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

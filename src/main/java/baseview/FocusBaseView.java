package baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Container whose focus goes to one child, {@link #defaultFocusView}: the first focusable child
 * unless a subclass sets another.
 */
public class FocusBaseView extends FrameLayout {

    public View defaultFocusView;

    public FocusBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (defaultFocusView == null) {
            ArrayList<View> focusables = getFocusables(View.FOCUS_FORWARD);
            for (View view : focusables) {
                if (view != this) {
                    defaultFocusView = view;
                    break;
                }
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (defaultFocusView != null && !hasFocus()) {
            return defaultFocusView.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}

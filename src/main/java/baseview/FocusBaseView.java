package baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
            defaultFocusView = firstFocusable(this);
        }
    }

    private static View firstFocusable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isFocusable()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = firstFocusable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (defaultFocusView != null && !hasFocus()) {
            return defaultFocusView.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}

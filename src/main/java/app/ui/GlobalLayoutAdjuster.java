package app.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class GlobalLayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ViewportState viewport;

    public GlobalLayoutAdjuster() { viewport = ViewportState.ViewportStateHolder.instance; }

    public final void onGlobalLayout() {
        ViewportState viewport = this.viewport;
        Rect rect = new Rect();
        viewport.contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        if (visibleHeight != viewport.lastVisibleHeight) {
            int rootHeight = viewport.contentView.getRootView().getHeight();
            int heightDiff = rootHeight - visibleHeight;
            // A covered part larger than a fifth of the screen is taken as the soft keyboard
            if (heightDiff > rootHeight / 5) {
                viewport.layoutParams.height = rootHeight - heightDiff;
            } else {
                viewport.layoutParams.height = rootHeight;
            }
            viewport.contentView.requestLayout();
            viewport.lastVisibleHeight = visibleHeight;
        }
    }
}

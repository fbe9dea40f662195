package app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

public final class ViewportState {

    public View contentView;
    public FrameLayout.LayoutParams layoutParams;
    public int lastVisibleHeight;

    public ViewportState() { }

    public static final class ViewportStateHolder {
        @SuppressLint("StaticFieldLeak")
        public static final ViewportState instance = new ViewportState();
    }
}

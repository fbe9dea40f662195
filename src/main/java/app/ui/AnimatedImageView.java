package app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;

public final class AnimatedImageView extends ImageView {

    public ObjectAnimator animator = null;

    public AnimatedImageView(Context context) { super(context); }
}

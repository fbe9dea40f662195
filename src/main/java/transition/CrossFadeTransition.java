/*
 * Plugs into Glide's Transition hook to swap an ImageView's drawable for a started two-layer
 * TransitionDrawable.
 */
package transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.Transition.ViewAdapter;

/**
 * 该类实现了一个 {@link Drawable} 的转场动画。<p/>
 *
 * 使用 {@link TransitionDrawable} 从当前图片渐变到新图片。
 */
public final class CrossFadeTransition implements Transition {

    /** 动画时长 */
    public final int duration;
    /**
     * When true, the old layer fades out while the new one fades in; when false, the old layer
     * stays opaque underneath, so transparent parts of the new image still show it.
     */
    public final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Object data, ViewAdapter adapter) {
        final Drawable drawable = (Drawable) data;
        final ViewTarget<?, ?> viewHolder = (ImageViewTarget<?>) adapter;
        final Drawable previous = ((ImageView) viewHolder.getView()).getDrawable();
        // A view with no drawable gets a transparent color layer instead, so the image simply
        // fades in from nothing.
        final Drawable transitionFrom =
                (previous != null) ? previous : new ColorDrawable(Color.TRANSPARENT);

        final TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                transitionFrom,
                drawable
        });
        transition.setCrossFadeEnabled(crossFade);
        transition.startTransition(duration);
        ((ImageView) viewHolder.getView()).setImageDrawable(transition);
        // Returning true tells Glide the view is already updated, so it does not set the resource
        // itself.
        return true;
    }
}

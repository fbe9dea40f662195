/*
 * Memory-cache hits get the shared no-op NoTransition. Every other source gets one
 * CrossFadeTransition with cross-fade off, created on first use and reused afterwards.
 */
package transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * 基于 {@link TransitionFactory} 的 {@link Drawable} 转场工厂。
 * 从内存缓存加载时不进行动画。
 */
public final class DrawableTransitionFactory implements TransitionFactory<Drawable> {

    /**
     * Filled lazily by create, after which it serves every later non-memory load.
     */
    public CrossFadeTransition transition;
    /** 动画时长 */
    public final int duration;

    public DrawableTransitionFactory(int duration) {
        this.duration = duration;
    }

    @Override
    public Transition create(final DataSource dataSource) {
        // 内存缓存时不进行动画
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.TRANSITION;
        } else {
            if (transition == null) {
                transition = new CrossFadeTransition(duration, false);
            }
            return transition;
        }
    }
}

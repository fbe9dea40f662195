/*
 * Supplies one shared no-op Glide transition and a factory that returns it for every data source,
 * so no instance is allocated per load.
 */
package transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.Transition.ViewAdapter;

/**
 * {@link Transition} 的空实现，不会进行任何转场动画。
 */
public final class NoTransition<R> implements Transition<R> {

    public static final NoTransition<?> TRANSITION = new NoTransition<Object>();
    public static final NoTransitionFactory TRANSITION_FACTORY =
            new NoTransitionFactory<Object>();

    @Override
    public boolean transition(Object data, ViewAdapter adapter) {
        // false means the view was not touched, so Glide sets the resource on the target directly.
        return false;  // didn't do a transition at all.
    }

    public static final class NoTransitionFactory<R> implements TransitionFactory<R> {

        @Override
        public Transition create(DataSource dataSource) {
            return NoTransition.TRANSITION;
        }
    }
}

package transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * 该类用于创建 {@link Transition} ，具体转场实现可以看 {@link CrossFadeTransition}。
 *
 * @param <R> 转场的数据
 */
public interface TransitionFactory<R> {

    /**
     * 根据数据来源创建一个转场动画实例。
     */
    Transition create(DataSource dataSource);
}

/*
 * Base for request option classes that holds a transition factory and gives subclasses typed
 * cloning, plus equality and hashing based on that factory.
 */
package com.bumptech.glide;

import util.HashUtils;
import transition.NoTransition;
import transition.TransitionFactory;

/**
 * 选项基类
 * @param <CHILD>     子类
 * @param <TranscodeType> 转码类型
 */
public abstract class BaseRequestOptions<CHILD extends BaseRequestOptions<CHILD, TranscodeType>, TranscodeType> implements Cloneable {

    /**
     * Starts as the no-transition factory. It is public and mutable, and clone is shallow, so a
     * copy shares this factory until one side reassigns it.
     */
    public TransitionFactory<? super TranscodeType> transitionFactory = NoTransition.TRANSITION_FACTORY;

    @Override
    public final CHILD clone() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseRequestOptions<?, ?>) {
            BaseRequestOptions<?, ?> that = (BaseRequestOptions<?, ?>) o;
            // Only the transition factory is compared, so subclass fields are ignored unless a
            // subclass overrides this.
            return HashUtils.objectsEqual(this.transitionFactory, that.transitionFactory);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return transitionFactory != null ? transitionFactory.hashCode() : 0;
    }
}

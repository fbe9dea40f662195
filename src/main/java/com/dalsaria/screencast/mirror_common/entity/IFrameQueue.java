/*
 * Common contract for blocking frame queues with start, stop and clear controls.
 */
package com.dalsaria.screencast.mirror_common.entity;

public interface IFrameQueue<T> {
    void stop();

    void start();

    void clear();

    boolean isStart();

    void put(T t);

    T take();
}

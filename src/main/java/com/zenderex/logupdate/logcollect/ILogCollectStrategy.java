/*
 * Collection contract of three calls: init takes the ILogCollect hook, while start and stop take
 * no arguments.
 */
package com.zenderex.logupdate.logcollect;

/**
 * 收集策略
 */
public interface ILogCollectStrategy {
    void start();

    void init(ILogCollect iLogCollect);

    void stop();
}

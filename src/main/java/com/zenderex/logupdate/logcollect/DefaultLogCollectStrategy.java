/*
 * A collection strategy whose start and stop do nothing; init just keeps the given collector in a
 * public field.
 */
package com.zenderex.logupdate.logcollect;

public class DefaultLogCollectStrategy implements ILogCollectStrategy {
    public ILogCollect logCollect;

    @Override
    public void start() {

    }

    @Override
    public void init(ILogCollect iLogCollect) {
        logCollect = iLogCollect;
    }

    @Override
    public void stop() {

    }
}

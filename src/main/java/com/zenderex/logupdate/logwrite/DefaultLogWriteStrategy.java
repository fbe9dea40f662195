/*
 * Implements every ILogWriteStrategy method as a no-op. DatatranshubLogWriteStrategy extends it
 * and overrides each one.
 */
package com.zenderex.logupdate.logwrite;

public class DefaultLogWriteStrategy implements ILogWriteStrategy {
    @Override
    public void init(ILogWrite iLogWrite) {

    }

    @Override
    public void start() {

    }

    @Override
    public void push() {

    }

    @Override
    public void write(String data) {

    }

    @Override
    public void release() {

    }

    @Override
    public void tryAgainNow() {

    }
}

/*
 * Operations a log writer offers. DatatranshubLogWriteStrategy needs init called before any other.
 */
package com.zenderex.logupdate.logwrite;

public interface ILogWriteStrategy {
    public void init(ILogWrite iLogWrite);

    public void start();

    public void push();

    public void write(String data);

    public void release();

    public void tryAgainNow();
}

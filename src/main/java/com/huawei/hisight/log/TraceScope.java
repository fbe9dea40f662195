/*
 * Holds a tag and a name and logs paired "<name> enter." and "<name> exit." debug lines through
 * Logger. filterMessage always answers false, and toString returns the name.
 */
package com.huawei.hisight.log;

import android.os.Message;

public class TraceScope {
    private String tag;

    private String name;

    public TraceScope(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public boolean filterMessage(Message msg) {
        return false;
    }

    public void logEnter() {
        Logger.debug(tag, this.name + " enter.");
    }

    public void logExit() {
        Logger.debug(tag, this.name + " exit.");
    }

    @Override
    public String toString() {
        return this.name;
    }
}

/*
 * Receiver that uploads log files handed over by a strategy and hears when an upload round ends.
 */
package com.zenderex.logupdate.logwrite;

import com.zenderex.logupdate.logload.ILogLoad;

public interface ILogWrite {
    public void upload(String filePath, ILogLoad iLogLoad);

    public void uploadFinish();
}

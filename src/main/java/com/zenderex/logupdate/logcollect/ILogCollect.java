/*
 * Single-method hook handed to a collection strategy through init, taking a file path.
 */
package com.zenderex.logupdate.logcollect;

public interface ILogCollect {
    void loadCollect(String filePath);
}

package com.zenderex.logupdate;

/**
 * 日志收集状态变化的回调
 */
public interface ICollectStateCallBack {
    /**
     * Called with the new collection state as a boolean.
     */
    void changeCollectState(boolean more);
}

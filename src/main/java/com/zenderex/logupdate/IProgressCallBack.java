package com.zenderex.logupdate;

import com.zenderex.logupdate.logload.ErrorInfo;

/**
 * 日志上报的进度回调：
 * 1.开始
 * 2.进度的更新
 * 3.错误的反馈
 * 4.成功
 */

public interface IProgressCallBack{

    /**
     * Calls are expected in the order start, onProgress, then error or success.
     */
    void start(String type);

    void onProgress(long currentProgress, long netSpeed);

    void error(ErrorInfo error);

    void success(String upLoadId, String LogUrl);
}

package com.zenderex.logupdate.logload;

import com.zenderex.logupdate.LogViewBuilder;
import com.zenderex.logupdate.http.AppInfoRequest;

/**
 * 上传策略接口
 */
public interface ILogLoadStrategy {
    /**
     * 初始化操作
     */
    void init();

    /**
     * 上传
     *
     * @param builder
     * @param appInfo
     * @param filePath
     * @param logLoad
     */
    void upload(LogViewBuilder builder, AppInfoRequest.AppInfo appInfo, String filePath, ILogLoad logLoad);

    /**
     * 停止
     */
    void stop();
}

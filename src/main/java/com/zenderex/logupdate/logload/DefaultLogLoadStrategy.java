/*
 * A no-op upload strategy: init, stop and upload return at once, and upload never calls back the
 * ILogLoad, so a caller waiting on it gets no result. ALiYunLogLoadStrategy extends it and
 * overrides all three.
 */
package com.zenderex.logupdate.logload;

import com.zenderex.logupdate.LogViewBuilder;
import com.zenderex.logupdate.http.AppInfoRequest;

/**
 * 默认上传策略,不做任何操作
 */
public class DefaultLogLoadStrategy implements ILogLoadStrategy {
    @Override
    public void init() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void upload(LogViewBuilder builder, AppInfoRequest.AppInfo appInfo, String filePath, ILogLoad logLoad) {

    }
}

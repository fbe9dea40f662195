package com.zenderex.logupdate;

import android.content.Context;
import android.text.TextUtils;

import com.zenderex.logupdate.logcollect.ILogCollectStrategy;
import com.zenderex.logupdate.logload.ILogLoadStrategy;
import com.zenderex.logupdate.logwrite.ILogWriteStrategy;

public class LogConfiguration {
    /**
     * 日志收集的策略，
     */
    public ILogCollectStrategy logCollectStrategy;

    public ILogLoadStrategy logLoadStrategy;

    public ILogWriteStrategy logWriteStrategy;

    /**
     * appkey
     * */
    public String appkey;

    /**
     * appSecret
     * */
    public String appSecret;

    /**
     * Private so instances come only from create().
     */
    private LogConfiguration(){

    }

    public static LogConfiguration create(){
        return new LogConfiguration();
    }

    /**
     * 这里要检查传递的参数是否为null，异常捕捉
     * */
    public synchronized LogLoader init(Context context) {
        if(null == context)throw new NullPointerException("context 必须有");

        if (TextUtils.isEmpty(appkey))throw new NullPointerException("appkey 不能为空！！！");

        if (TextUtils.isEmpty(appSecret))throw new NullPointerException("appSecret 不能为空！！！");

        if (null == logCollectStrategy)throw new NullPointerException("日志收集的策略必须有一个");

        if (null == logLoadStrategy)throw new NullPointerException("日志上报的策略必须有一个");

        if (null == logWriteStrategy)throw new NullPointerException("日志写入的策略必须有一个");

        // Returns the shared LogLoader instance, so calling init again reinitialises the same
        // loader with this configuration.
        LogLoader logLoader = LogLoader.getInstance();
        logLoader.initLog(context,this);
        return logLoader;
    }

    /**
     * Setters return this so calls chain from create() to init(); nothing is checked until init.
     */
    public LogConfiguration setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public LogConfiguration setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    /**
     * 设置自定义日志收集的策略
     * */
    public LogConfiguration setLogCollectStrategy(ILogCollectStrategy logCollectStrategy) {
        this.logCollectStrategy = logCollectStrategy;
        return this;
    }

    /**
     * 设置自定义日志上报的策略
     * */
    public LogConfiguration setLogLoadStrategy(ILogLoadStrategy logLoadStrategy) {
        this.logLoadStrategy = logLoadStrategy;
        return this;
    }

    /**
     * 设置自定义的日志写入的策略
     * */
    public LogConfiguration setLogWriteStrategy(ILogWriteStrategy logWriteStrategy) {
        this.logWriteStrategy = logWriteStrategy;
        return this;
    }
}

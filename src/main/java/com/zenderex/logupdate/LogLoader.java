/*
 * Central singleton that wires three pluggable strategies together. Collected log lines go to the
 * write strategy, and the write strategy calls back into an ILogWrite built here when it wants a
 * file uploaded. An upload first requests signed storage credentials, then hands them and the file
 * to the load strategy. On success it posts a signed record of the stored path, retrying that
 * record up to three times. Registered IProgressCallBack listeners get start, progress, success
 * and error events along the way. initLog must run before other calls, because it creates the
 * preferences and installs the strategies, and a persisted start_load flag decides whether logging
 * restarts at once.
 */
package com.zenderex.logupdate;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.zenderex.logupdate.http.AppInfoRequest;
import com.zenderex.logupdate.http.UploadRequest;
import com.zenderex.logupdate.http.UrlConnectionManagers;
import com.zenderex.logupdate.http.parsers.AppInfoDataBeanParser;
import com.zenderex.logupdate.http.parsers.UploadDataBeanParser;
import com.zenderex.logupdate.logcollect.ILogCollect;
import com.zenderex.logupdate.logcollect.ILogCollectStrategy;
import com.zenderex.logupdate.logload.ErrorInfo;
import com.zenderex.logupdate.logload.ILogLoad;
import com.zenderex.logupdate.logload.ILogLoadStrategy;
import com.zenderex.logupdate.logwrite.ILogWrite;
import com.zenderex.logupdate.logwrite.ILogWriteStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as ComponentCallbacks at the end of initLog, though both callbacks do nothing.
 */
public final class LogLoader implements ComponentCallbacks {
    public static final String TAG = "LogLoader";


    /**
     * log写入分享偏好设置
     *
     */
    private SharedPreferences sharedPreferences;


    /**
     * 应用包名
     */
    String packageName = "xxxx";

    /**
     * 日志写入策略对象
     */
    private ILogWriteStrategy logWriteStrategy;

    /**
     * 日志采集策略对象
     */
    private ILogCollectStrategy logCollectStrategy;

    /**
     * 日志上传策略对象
     */
    ILogLoadStrategy logLoadStrategy;

    /**
     * 自定义ui
     */
    LogViewBuilder builder;


    /**
     * 加粗字体
     */
    public Typeface boldFaceType;


    /**
     * 普通字体
     */
    public Typeface lightFaceType;



    private LogLoader() {
    }

    /**
     * 静态内部类,实现单例
     */
    public static class LogLoaders {
        /**
         * Created when the JVM initializes LogLoaders, which it does once and thread-safely on
         * first access, so getInstance returns the same object every time.
         */
        public static LogLoader logLoader = new LogLoader();

        private LogLoaders() {
        }
    }

    /**
     * 获取实例对象
     */
    public static LogLoader getInstance() {
        return LogLoaders.logLoader;
    }


    /**
     * 初始化SP
     */
    private void getOrCreateSP(Context context) {
        // Only the first call creates the preferences; later calls with another Context keep the
        // first instance. The application context is used so the stored reference does not keep an
        // Activity alive.
        if (sharedPreferences == null) {
            sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("log_parameter", Context.MODE_PRIVATE);
        }
    }

    /**
     * 默认加载
     */
    private LogLoader initLogLoad() {
        // Throws NullPointerException if no load strategy is installed; initLog sets it just
        // before calling this.
        logLoadStrategy.init();
        return this;
    }

    /**
     * 设置UI显示页面
     */
    public LogLoader setLogViewBuilder(LogViewBuilder builder) {
        // The builder is only read during uploads, so it may be set at any time before the first
        // upload.
        this.builder = builder;
        return this;
    }

    /**
     * 添加采集策略
     */
    private LogLoader setLogCollectStrategy(ILogCollectStrategy logCollectStrategy) {
        this.logCollectStrategy = logCollectStrategy;
        return this;
    }

    /**
     * 添加上传策略
     */
    private LogLoader setLogLoadStrategy(ILogLoadStrategy logLoadStrategy) {
        this.logLoadStrategy = logLoadStrategy;
        return this;
    }


    /**
     * 设置加粗字体
     */
    public LogLoader setBoldFaceType(Typeface boldFaceType) {
        this.boldFaceType = boldFaceType;
        return this;
    }

    /**
     * 设置默认字体
     */
    public LogLoader setLightFaceType(Typeface lightFaceType) {
        this.lightFaceType = lightFaceType;
        return this;
    }


    /**
     * Optional; notifyLogState does nothing while it is null.
     */
    private ICollectStateCallBack collectStateCallBack;

    public LogLoader setCollectStateCallBack(ICollectStateCallBack collectStateCallBack) {
        this.collectStateCallBack = collectStateCallBack;
        return this;
    }

    public void notifyLogState(boolean isOpen) {
        if (collectStateCallBack != null) {
            collectStateCallBack.changeCollectState(isOpen);
        }
    }


    /**
     * Every public entry that uses the strategies calls this first. Each missing strategy raises
     * its own NullPointerException, checked in write, collect, load order.
     */
    private void verification(){
        if (logWriteStrategy == null) {
            throw new NullPointerException("请实现个 logWriteStrategy ，不能为空");
        }
        if (logCollectStrategy == null) {
            throw new NullPointerException("请实现个 logCollectStrategy ，不能为空");
        }
        if (logLoadStrategy == null) {
            throw new NullPointerException("请实现个 logLoadStrategy ，不能为空");
        }
    }

    /**
     * 写入数据
     */
    public static void write(String msg) {
        // Static shortcut through the singleton; it throws NullPointerException before initLog has
        // installed the strategies.
        getInstance().writeData(msg);
    }

    /**
     * 写入数据
     */
    private void writeData(String msg) {
        verification();
        logWriteStrategy.write(msg);
    }


    /**
     * 设置写入策略
     */
    public LogLoader setLogWriteStrategy(ILogWriteStrategy logWriteStrategy) {
        this.logWriteStrategy = logWriteStrategy;
        return this;
    }


    /**
     * Gives the write strategy an ILogWrite whose upload method drives the whole network sequence.
     * The configuration is captured so both requests can be signed.
     */
    private LogLoader initWrite(final LogConfiguration logConfiguration) {
        logWriteStrategy.init(new ILogWrite() {
            // A record is sent once and then retried at most this many times, so it is tried at
            // most four times in all.
            private final int NUMBER_OF_RETRIES = 3;
            // Shared by every upload made through this ILogWrite. It is reset to 0 when the load
            // strategy reports success or error.
            int retryCount;

            // Step one requests storage credentials. The query carries appkey, a 16-character
            // nonce and a sign made from appkey, appsecret and the nonce, while appSecret itself
            // is not put in the parameters.
            private void createUpLoad(final String filePath, final ILogLoad logLoad) {
                  HashMap<String, String> stringStringHashMap = new HashMap<>();
                final String appkey = logConfiguration.appkey;
                final String appSecret = logConfiguration.appSecret;
                // The same nonce is reused in createUpload for the record request and all of its
                // retries.
                final String randomString = Util.getRandomString(16);
                ALog.i("随机数："+randomString );
                String buildString = "appkey=" + appkey + "&appsecret=" + appSecret + "&nonce_string=" + randomString;
                stringStringHashMap.put("appkey", appkey);
                stringStringHashMap.put("nonce_string", randomString);
                stringStringHashMap.put("sign", Util.md5(buildString));
                UrlConnectionManagers.requestGet("https://api.logservice.example/v1/log_oss_config", stringStringHashMap, new AppInfoDataBeanParser(),
                        new UrlConnectionManagers.Callback<AppInfoRequest>() {
                            // This path reports error code 12, and logLoad.error receives the file
                            // path.
                            @Override
                            public void onErr(String msg) {
                                logLoad.error(filePath);
                                ErrorInfo errorInfo = new ErrorInfo();
                                errorInfo.setErrorCode(12);
                                errorInfo.setErrorInfo(msg);
                                 for (IProgressCallBack item : progressCallBackList) {
                                    item.error(errorInfo);
                                }
                            }

                            // Reports error code 10; otherwise it does the same as onErr.
                            @Override
                            public void onFail(String msg) {
                                logLoad.error(filePath);
                                ErrorInfo errorInfo = new ErrorInfo();
                                errorInfo.setErrorCode(10);
                                errorInfo.setErrorInfo(msg);
                                for (IProgressCallBack item : progressCallBackList) {
                                    item.error(errorInfo);
                                }
                            }

                            @Override
                            public void onSuccess(AppInfoRequest data) {
                                // Uploading needs a body code of "0" and all six credential fields
                                // non-empty. A missing data object or any empty field leads to
                                // error 11 with a fixed message, and a non-zero code leads to
                                // error 11 carrying the whole response.
                                if (TextUtils.equals(data.getCode(), "0")) {
                                    if (data.getData() != null && !TextUtils.isEmpty(data.getData().getAccessKeyId())
                                            && !TextUtils.isEmpty(data.getData().getSecurityToken())
                                            && !TextUtils.isEmpty(data.getData().getAccessKeySecret())
                                            && !TextUtils.isEmpty(data.getData().getBucketName())
                                            && !TextUtils.isEmpty(data.getData().getEndpoint())
                                            && !TextUtils.isEmpty(data.getData().getDomain())) {
                                        // Fills in the builder's package name from the one read in
                                        // initLog, but only when the caller left it empty.
                                        if (TextUtils.isEmpty(builder.packageName)) {
                                            builder.setPackageName(packageName);
                                        }
                                        // Step two: the load strategy uploads the file with the
                                        // credentials, and its success starts step three.
                                        logLoadStrategy.upload(builder, data.getData(), filePath, new ILogLoad() {
                                            @Override
                                            public void success( final long time, final String netPath, final String filePath) {
                                                // Resetting here makes each file's record retries
                                                // start from zero.
                                                retryCount = 0;
                                                createUpload(time,netPath,filePath,logConfiguration,randomString,logLoad);
                                            }

                                            @Override
                                            public void error(String msg) {
                                                retryCount = 0;
                                                logLoad.error(msg);
                                                for (IProgressCallBack item : progressCallBackList) {
                                                    item.error(ErrorInfo.createUpLoadError(msg));
                                                }
                                            }

                                            @Override
                                            public void onProgress(long currentSize, long totalSize) {
                                                 // Progress goes to the write strategy's own ILogLoad
                                                 // first, then to every listener.
                                                 logLoad.onProgress(currentSize, totalSize);
                                                for (IProgressCallBack item : progressCallBackList) {
                                                    item.onProgress(currentSize, totalSize);
                                                }
                                            }
                                        });
                                    } else {
                                        logLoad.error(filePath);

                                        ErrorInfo errorInfo = new ErrorInfo();
                                        errorInfo.setErrorCode(11);
                                        errorInfo.setErrorInfo("数据不对");
                                        for (IProgressCallBack item : progressCallBackList) {
                                            item.error(errorInfo);
                                        }
                                    }
                                } else {
                                     logLoad.error(filePath);

                                    ErrorInfo errorInfo = new ErrorInfo();
                                    errorInfo.setErrorCode(11);
                                    errorInfo.setAppInfoRequest(data);

                                    for (IProgressCallBack item : progressCallBackList) {
                                        item.error(errorInfo);
                                    }
                                }
                            }

                            @Override
                            public void onResponse(String msg) {
                            }
                        });
            }
            // Step three posts a record of where the file was stored. Its parameters are package
            // name, the first device info entry, a date derived from the upload time, appkey, the
            // nonce from step one and the URI-encoded path. The sign string lists them with
            // appsecret in key order, e.g.
            // appkey=K&appsecret=S&date=D&nonce_string=N&package_name=P&path=X&uuid=U.
            final void createUpload(final long time, final String netPath, final String filePath, final LogConfiguration configuration,final String randomString,final ILogLoad logLoad){
                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("package_name",   builder.packageName);
                stringStringHashMap.put("uuid", builder.getDeviceInfoMap().get(0));
                stringStringHashMap.put("date", Util.timeRolloverDate(time));
                stringStringHashMap.put("appkey", configuration.appkey);
                stringStringHashMap.put("nonce_string", randomString);
                // The encoded form of the path is what is both sent and signed.
                String encode = Uri.encode(netPath);
                stringStringHashMap.put("path", encode);
                // 签名参数按键名字母顺序拼接
                String buildString = "appkey=" + stringStringHashMap.get("appkey")
                        + "&appsecret=" + configuration.appSecret
                        + "&date=" + stringStringHashMap.get("date")
                        + "&nonce_string=" + stringStringHashMap.get("nonce_string")
                        + "&package_name=" + stringStringHashMap.get("package_name")
                        + "&path=" + encode
                        + "&uuid=" + stringStringHashMap.get("uuid");
                stringStringHashMap.put("sign", Util.md5(buildString));
                UrlConnectionManagers.requestPost("https://api.logservice.example/v1/log_oss_record", stringStringHashMap, new UploadDataBeanParser(), new UrlConnectionManagers.Callback<UploadRequest>() {
                    @Override
                    public void onErr(String msg) {
                        ALog.i("文件上传成功，日志下载地址上传失败：err="+msg);
                        // Retries while retryCount is below three. After that the file is still
                        // reported as uploaded, because the load strategy has already stored it
                        // and only the record failed.
                        if (retryCount < NUMBER_OF_RETRIES) {
                            retryCount++;
                            createUpload(time,netPath,filePath,configuration,randomString,logLoad);
                        } else {
                            logLoad.success(time, netPath, filePath);
                            for (IProgressCallBack item : progressCallBackList) {
                                item.success(netPath, filePath);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Uses the same rule as onErr: retry first, then report success once
                        // retries run out.
                        ALog.i("文件上传成功，日志下载地址上传失败：msg="+msg);
                        if (retryCount < NUMBER_OF_RETRIES) {
                            retryCount++;
                            createUpload(time,netPath,filePath,configuration,randomString,logLoad);
                        } else {
                            logLoad.success(time, netPath, filePath);
                            for (IProgressCallBack item : progressCallBackList) {
                                item.success(netPath, filePath);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(UploadRequest data) {
                        ALog.i("文件返回，：msg="+data.toString());
                        // A non-zero code is retried like a failure while retries remain. Once
                        // they run out, or when the code is "0", success goes to the write
                        // strategy and the listeners. Example: responses with codes 1, 1, 1, 1
                        // cause three retries and then success.
                        if (!TextUtils.equals(data.getCode(), "0") && retryCount < NUMBER_OF_RETRIES) {
                            retryCount++;
                            createUpload(time,netPath,filePath,configuration,randomString,logLoad);
                            return;
                        }
                        logLoad.success(time, netPath, filePath);
                        for (IProgressCallBack item : progressCallBackList) {
                            item.success(netPath, filePath);
                        }
                    }

                    @Override
                    public void onResponse(String msg) {

                        ALog.i("文件上传成功，："+"msg="+msg);
                    }
                });
            }
            @Override
            public void upload(final String filePath, final ILogLoad logLoad) {
                // setLogViewBuilder must have been called before the write strategy asks for an
                // upload, since the builder supplies package name and device info.
                if (builder == null) {
                    throw new NullPointerException("LogViewBuilder 不能为空");
                }
                // Listeners hear start before the credential request is sent.
                for (IProgressCallBack item : progressCallBackList) {
                    item.start(filePath);
                }
                createUpLoad(filePath, logLoad);
            }

            @Override
            public void uploadFinish() {

            }

        });
        return this;
    }


    /**
     * 初始化 log
     */
    public void initLog(Context context, LogConfiguration logConfiguration) {
          // Replaces the placeholder package name with the real one, which uploads use when the
          // builder has none. The init calls below use the strategies without a null check, so a
          // LogConfiguration missing any strategy fails with NullPointerException.
          packageName = context.getApplicationContext().getPackageName();
        /**
         * 初始化SP
         */
        getOrCreateSP(context);
        /**
         * 设置日志采集策略
         */
        setLogCollectStrategy(logConfiguration.logCollectStrategy)
               /**
                 * 设置日志写入策略
                 */
                .setLogWriteStrategy(logConfiguration.logWriteStrategy)
                /**
                 * 设置日志上传策略
                 */
                .setLogLoadStrategy(logConfiguration.logLoadStrategy);
        /**
         * 开始初始化写入操作
         */
        initWrite(logConfiguration);
        /**
         * 开始初始化上传策略
         */
        initLogLoad();

        /**
         * 开始初始化日志采集
         */
        initLogCollect();


        /**
         * 判断本地是否开启过日志采集,如果开启过就直接启动,如果没有,就不管
         */
        if (hasOpenLogLoadCache()) {

            openLoadLoadCache();
        } else {
            ALog.i(TAG+"start_load is false 不需要启动");
        }
        // Registered only after initialization succeeds; both callbacks are empty.
        context.registerComponentCallbacks(this);

    }


    /**
     * Sends every collected line straight to the write strategy, without the verification that
     * writeData performs.
     */
    private LogLoader initLogCollect() {
        logCollectStrategy.init(new ILogCollect() {
            @Override
            public void loadCollect(String msg) {
                logWriteStrategy.write(msg);
            }
        });
        return this;
    }


    /**
     * Saves start_load as true with a synchronous commit before starting, so the next initLog
     * restarts writing and collecting.
     */
    public void openLoadLoadCache() {
        sharedPreferences.edit()
                .putBoolean("start_load", true)
                .commit();
        verification();
        logWriteStrategy.start();
        logCollectStrategy.start();
    }

    /**
     * Requires initLog or the Context overload to have created the preferences first; otherwise it
     * throws.
     */
    public boolean hasOpenLogLoadCache() {
        if (sharedPreferences == null) {
            throw new NullPointerException("初始化后查询");
        }
        return sharedPreferences.getBoolean("start_load", false);
    }

    /**
     * Usable before initLog, because it creates the preferences from the given Context before
     * reading the flag.
     */
    public boolean hasOpenLogLoadCache(Context context) {
        getOrCreateSP(context);
        if (sharedPreferences == null) {
            throw new NullPointerException("初始化后查询");
        }
        return sharedPreferences.getBoolean("start_load", false);
    }

    /**
     * Clears the flag and stops only collection; the write strategy keeps running, so direct calls
     * to write still reach it.
     */
    public void closeLogLoadCache() {
        sharedPreferences.edit()
                .putBoolean("start_load", false)
                .commit();
        verification();
        logCollectStrategy.stop();
    }


    /**
     * 所有需要显示的回调
     */
    List<IProgressCallBack> progressCallBackList = new ArrayList<>();

    /**
     * Duplicates are allowed, so a listener added twice receives each event twice.
     */
    public LogLoader addProgressCallBack(IProgressCallBack iProgressCallBack) {
        progressCallBackList.add(iProgressCallBack);
        return this;
    }

    /**
     * ArrayList.remove drops only the first matching occurrence.
     */
    public LogLoader removeProgressCallBack(IProgressCallBack iProgressCallBack) {
        progressCallBackList.remove(iProgressCallBack);
        return this;
    }

    /**
     * 立刻重试上传
     */
    public void tryAgainNow() {
        // No strategy check here, so calling this before initLog throws NullPointerException.
        logWriteStrategy.tryAgainNow();
    }

    /**
     * 释放
     */
    public void release() {
        // Stops all three strategies and drops every listener. The start_load flag is left
        // unchanged, so a later initLog may restart logging.
        verification();
        logWriteStrategy.release();
        logCollectStrategy.stop();
        logLoadStrategy.stop();
        progressCallBackList.clear();
    }


    public static void end() {

    }

    /**
     * Required by ComponentCallbacks; no action is taken.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * 写入标记后推送日志
     */
    public synchronized void push() {
        // Synchronized on the singleton, so concurrent pushes each write their marker and push as
        // one pair. The marker line is written before the write strategy is asked to push.
        writeData("LogLoader:push");
        verification();
        logWriteStrategy.push();
    }
}

/*
 * Uploads a log file to Alibaba Cloud OSS using temporary STS credentials from an AppInfo. Each
 * upload builds a fresh OSSClient, derives an object key from the package name, the current date,
 * a device id and a timestamp, and starts an asynchronous put. Progress, success with the public
 * URL, and failure are forwarded to the ILogLoad. The task field is shared between calls: a new
 * upload first waits for the previous one, and stop cancels whichever task was started last.
 */
package com.zenderex.logupdate.logload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenderex.logupdate.ALog;
import com.zenderex.logupdate.LogViewBuilder;
import com.zenderex.logupdate.http.AppInfoRequest;

import java.util.Calendar;

/**
 * ALiYun阿里云存储上传日志
 */
public class ALiYunLogLoadStrategy extends DefaultLogLoadStrategy {
    public static final String TAG = "ALiYunLogLoadStrategy";
    /**
     * Application context taken in the constructor, which OSSClient needs to be built.
     */
    private Context context;
    private Builder builder;
    private OSSAsyncTask task;

    public ALiYunLogLoadStrategy(Context context, Builder builder) {
        //使用applicationContext
        this.context = context.getApplicationContext();
        this.builder = builder;
    }

    /**
     * Each call builds a new client from the credentials in appInfo, so fresh tokens from a later
     * reply take effect on the next upload; the values go to the SDK without checks.
     */
    public OSSClient create(final AppInfoRequest.AppInfo appInfo) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Turns on the SDK's own logging globally each time a client is created.
        OSSLog.enableLog(); // 开启OSS日志

        // 使用Oss STS服务获取临时授权（stsToken)初始化客户端
        OSSStsTokenCredentialProvider ossTokenCredentialProvider = new OSSStsTokenCredentialProvider(appInfo.getAccessKeyId(),
                appInfo.getAccessKeySecret(),
                appInfo.getSecurityToken());
        OSSClient client = new OSSClient(context, appInfo.getEndpoint(), ossTokenCredentialProvider, conf);
        return client;
    }


    @Override
    public void init() {
        ALog.d(TAG + ":init");
    }

    @Override
    public void stop() {
        ALog.d(TAG + ":stop");
        // Cancels only the task from the latest upload call.
        if (task != null)
            task.cancel();
    }

    @Override
    public void upload(final LogViewBuilder builder, final AppInfoRequest.AppInfo appInfo, String filePath, final ILogLoad logLoad) {
        ALog.d(TAG + ":upload:filePath=" + filePath);
        OSSClient oss = create(appInfo);

        Calendar cal = Calendar.getInstance();
        Integer year = cal.get(Calendar.YEAR);
        Integer month = cal.get(Calendar.MONTH) + 1;
        Integer day = cal.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        // Device id is the value the builder's device info map holds under key 0; null or empty
        // becomes unknown_deviceid, and a non-String value throws ClassCastException before any
        // upload starts.
        String deviceId = (String) builder.getDeviceInfoMap().get(0);
        // Whole seconds since the epoch; it ends the object key and, times 1000, is the time
        // passed to success, so the millisecond part is lost.
        final long currentTime = System.currentTimeMillis() / 1000;
        //按照项目名称/年月日/设备id/时间戳
        final String obejctKey = sb.append("oslogs").append("/")
                .append(TextUtils.isEmpty(builder.packageName) ? "unknown_project" : builder.packageName).append("/")
                .append(year).append(String.valueOf(month).length() == 1 ? "0" + month : String.valueOf(month))//月
                .append(String.valueOf(day).length() == 1 ? "0" + day : String.valueOf(day))//日
                .append("/")
                .append(TextUtils.isEmpty(deviceId) ? "unknown_deviceid" : deviceId).append("/")
                .append(currentTime)
                .toString();

        // For package com.demo.app, month 3, day 15, device id abc and time 1700000000 the key
        // reads oslogs/com.demo.app/<year>0315/abc/1700000000; month and day are zero-padded to
        // two digits, and an empty package name becomes unknown_project.
        ALog.d(TAG + ":builder.objectKey=" + obejctKey + ":filePath=" + filePath);
        // Puts the file at filePath into the bucket from appInfo under that key.
        PutObjectRequest put = new PutObjectRequest(appInfo.getBucketName(), obejctKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                ALog.d(TAG + ":currentSize: " + currentSize + " totalSize: " + totalSize);
                logLoad.onProgress(currentSize, totalSize);
            }
        });
        // Blocks the calling thread until the previous upload finishes, so uploads started from
        // one thread run one after another and task refers to the latest.
        if (task != null) {
            task.waitUntilFinished();
        }
        try {
            // If starting the put throws, the exception is only printed and logLoad gets neither
            // success nor error.
            task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    ALog.d(TAG + ":UploadSuccess:request=" + request);
                    ALog.d(TAG + ":UploadSuccess:result=" + result);
                    ALog.d(TAG + ":ETag=" + result.getETag());
                    ALog.d(TAG + ":RequestId=" + result.getRequestId());

                    // The reported URL is Domain, a slash, then the object key, with nothing else
                    // added.
                    String url = appInfo.getDomain() + "/" + obejctKey;

                    ALog.d(TAG + ":url=" + url);

                    logLoad.success(currentTime * 1000, url, filePath);
                }

                // Either exception may be null: client errors such as network failures are only
                // printed, service errors log their code and ids, and in both cases logLoad.error
                // receives the file path.
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        ALog.e(TAG + ":ErrorCode=" + serviceException.getErrorCode());
                        ALog.e(TAG + ":RequestId=" + serviceException.getRequestId());
                        ALog.e(TAG + ":HostId=" + serviceException.getHostId());
                        ALog.e(TAG + ":RawMessage=" + serviceException.getRawMessage());
                    }
                    logLoad.error(filePath);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Obtainable only through create(); it holds no settings, and builder(context) passes itself
     * to the strategy constructor.
     */
    public static class Builder {
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }


        public ALiYunLogLoadStrategy builder(Context context) {
            return new ALiYunLogLoadStrategy(context, this);
        }


        /**
         * 暂不支持设置文件名称，调用无效果
         *
         * @param projectSimpleName
         * @return
         */
        @Deprecated
        public Builder setProjectSimpleName(String projectSimpleName) {
            return this;
        }
    }
}

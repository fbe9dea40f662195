/*
 * Adapts a DataTransHub instance to the ILogWriteStrategy lifecycle. init builds a hub under
 * baseDir's cache and data folders, configures it, installs an upload hook and calls g(). After
 * that, write pushes each log string as bytes, push asks for an immediate upload and tryAgainNow
 * calls reaWaken. Uploads run the other way: the hub hands a file path to the hook, which forwards
 * it to the ILogWrite given to init and reports back through notifySucces or notifyFailed. Every
 * hub call locks the hub and is skipped once release has set its b flag.
 */
package com.zenderex.logupdate.logwrite;

import com.dorrolia.datatranshub.DataTransHub;
import com.dorrolia.datatranshub.callback.IUploadCallback;
import com.dorrolia.datatranshub.callback.IUploadImp;
import com.zenderex.logupdate.ALog;
import com.zenderex.logupdate.logload.ILogLoad;

public class DatatranshubLogWriteStrategy extends DefaultLogWriteStrategy {
    public static final String TAG = "Datatranshub";
    /**
     * Null until init runs. Every other method locks on it, so calling one before init throws a
     * NullPointerException from the synchronized block.
     */
    private DataTransHub mDataTransHub;
    private String baseDir;
    /**
     * Receiver given to init. The upload hook and push's finish callback skip it when it is null.
     */
    private ILogWrite uploadImp;

    public DatatranshubLogWriteStrategy(String baseDir) {
        this.baseDir = baseDir;
    }

    @Override
    public void start() {
        ALog.d(TAG + ":start");
    }

    /**
     * Called from the upload hook's error callback. Locking the hub keeps this from interleaving
     * with release setting b, so a report arriving after release is dropped.
     */
    public void notifyFailed(String remotePath) {
        DataTransHub hub = mDataTransHub;
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.notifyUploadFailed(hub.a, remotePath);
            }
        }
    }

    public void notifySucces(String remotePath) {
        DataTransHub hub = mDataTransHub;
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.notifyUploadSuccess(hub.a, remotePath);
            }
        }
    }

    @Override
    public void init(ILogWrite iLogWrite) {
        ALog.d(TAG + ":init");
        uploadImp = iLogWrite;
        DataTransHub hub;
        // Construction is serialized on the class, so two strategies initialising at once build
        // their hubs one after another.
        synchronized (DataTransHub.class) {
            hub = new DataTransHub(baseDir + "/cache", baseDir + "/data", "");
        }
        mDataTransHub = hub;
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.setUploadTriggerWayWay(hub.a, 1);
            }
        }
        hub = mDataTransHub;
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.setWriteDiskPeriod(hub.a, 3 * 1000L);
            }
        }
        hub = mDataTransHub;
        // Bridges hub-initiated uploads to uploadImp. Success reports the path argument, while
        // error only carries the name, which is what notifyFailed passes on.
        IUploadImp uploadImpl = new IUploadImp() {
            @Override
            public void upload(String filePath) {
                ALog.d(TAG + ":upload");
                if (uploadImp != null) {
                    uploadImp.upload(filePath, new ILogLoad() {
                        @Override
                        public void onProgress(long max, long dlNow) {

                        }

                        @Override
                        public void success(long hmq, String name, String path) {
                            ALog.d(TAG + ":上传成功：filePath" + path);
                            notifySucces(path);
                        }

                        @Override
                        public void error(String name) {
                            ALog.d(TAG + ":上传失败：filePath" + name);
                            notifyFailed(name);
                        }
                    });
                }
            }
        };
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.setUploadImp(hub.a, uploadImpl);
            }
        }
        // 启动前配置 DataTransHub 参数
        mDataTransHub.a(10 * 1024 * 1024L);
        mDataTransHub.b("LOG_UPDATE");
        mDataTransHub.c(24 * 60 * 60L);
        mDataTransHub.e(10000L);
        mDataTransHub.f(10000L);
        mDataTransHub.d(12 * 1024 * 1024L);
        if (mDataTransHub == null) {
            throw new NullPointerException("mDataTransHub 实例为空");
        }
        mDataTransHub.g();
    }

    @Override
    public void push() {
        ALog.d(TAG + ":push");
        DataTransHub hub = mDataTransHub;
        // The callback is not stored. Its finish tells uploadImp that the manually triggered
        // upload round has ended.
        IUploadCallback callback = new IUploadCallback() {
            public void finish() {
                ALog.d(TAG + ":manualTriggerUpload：finish");
                if (uploadImp != null) {
                    uploadImp.uploadFinish();
                }
            }
        };
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.manualTriggerUpload(hub.a, callback);
            }
        }
    }

    @Override
    public void write(String data) {
        DataTransHub hub = mDataTransHub;
        // getBytes() with no argument encodes with the platform default charset, so the bytes for
        // non-ASCII log text depend on that setting.
        byte[] byteBuffer = data.getBytes();
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.push(hub.a, byteBuffer);
            }
        }
    }

    @Override
    public void release() {
        ALog.d(TAG + ":release");
        DataTransHub hub = mDataTransHub;
        synchronized (hub) {
            if (!hub.b) {
                // Set under the same lock before the release call, so every guarded method called
                // afterward, including a second release, does nothing.
                hub.b = true;
                DataTransHub.releaseNativeDataTransHub(hub.a);
            }
        }
    }

    @Override
    public void tryAgainNow() {
        DataTransHub hub = mDataTransHub;
        synchronized (hub) {
            if (!hub.b) {
                DataTransHub.reaWaken(hub.a);
            }
        }
    }
}

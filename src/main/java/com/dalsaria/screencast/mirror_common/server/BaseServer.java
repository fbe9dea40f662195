/*
 * Abstract base that holds the listener for accepted connections and hands out ids, while
 * subclasses implement starting, stopping and disconnecting a device by id.
 */
package com.dalsaria.screencast.mirror_common.server;

import java.util.concurrent.atomic.AtomicInteger;

import remotelistener.IAcceptListener;

public abstract class BaseServer {
    private static final AtomicInteger id = new AtomicInteger();

    public static int createId() {
        // One counter is shared by all subclasses, so the first id is 1 and concurrent callers
        // never receive the same value.
        return id.incrementAndGet();
    }
    /**
     * 监听客户端的连接
     */
    protected IAcceptListener mOnAcceptListener;
    /**
     * 开启服务
     */
    public abstract int startServer();

    /**
     * 关闭服务
     */
    public abstract void stopServer();

    public abstract void disConnectDevice(int id);

    public IAcceptListener getOnAcceptListener() {
        return mOnAcceptListener;
    }

    public void setOnAcceptListener(IAcceptListener serverListener) {
        mOnAcceptListener = serverListener;
    }

}

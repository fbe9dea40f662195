package com.ant.downloader.notify;

/**
 * Holds the one listener of the downloader's failures; setting a new one replaces the old.
 */
public final class IOExceptionListenManager {

    private static final IOExceptionListenManager INSTANCE = new IOExceptionListenManager();

    private volatile IOExceptionListener listener;

    private IOExceptionListenManager() {
    }

    public static IOExceptionListenManager getInstance() {
        return INSTANCE;
    }

    public void setListenr(IOExceptionListener listener) {
        this.listener = listener;
    }
}

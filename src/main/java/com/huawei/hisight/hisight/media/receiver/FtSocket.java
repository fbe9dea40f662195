/*
 * Static bindings to a native socket library used for the VTP transport; the class records at load
 * time whether that library could be loaded. Callers in this package treat -1 from ftSocket, bind
 * and accept, nonzero from listen and startVtp, and null from recv as failure.
 */
package com.huawei.hisight.hisight.media.receiver;

import com.huawei.hisight.log.Logger;

public class FtSocket {
    /**
     * Set by the static initializer; true only when loadLibrary succeeded.
     */
    private static boolean isVtpSupported = true;

    static {
        try {
            System.loadLibrary("jniFtSocketSink");
            FtSocket.isVtpSupported = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.debug("HiSight-M-FtSocket", "load jniFtSocket error  " + e.getMessage());
            FtSocket.isVtpSupported = false;
        }
    }

    /**
     * Does not retry loading; it reports the outcome of class initialization.
     */
    public static boolean isVtpSupported() {
        Logger.debug("HiSight-M-FtSocket", "IS_SUPPORTVTP = " + FtSocket.isVtpSupported);
        return FtSocket.isVtpSupported;
    }

    public static native byte[] recv(int fd, int len, int flags);

    public static native int ftSocket();

    public static native int bind(int fd, String ipAddress, int port);

    public static native int listen(int fd, int backlog);

    public static native int accept(int fd);

    public static native int getLocalPort(int fd);

    public static native void setIpTos(int fd, int tos);

    public static native int startVtp();

    public static native void stopVtp();

    public static native int getRttFromFillp(int fd);

    public static native int close(int fd);
}

package com.huawei.hisight.hisight.rtsp;

/**
 * What the RTSP controller asks of the session: ports, setup, play, pause, teardown, events.
 */
public interface SessionCallback {
    int startLocalServer();

    int startVtpServer(int vtp);

    boolean setupTransport(RtspParams params, int mediaPort, int rcPort);

    void notifyEventChange(int moduleId, int eventId, String param);

    boolean startPlay();

    boolean pauseSession();

    void notifyKeepAliveTimeout(long timeout);

    void setCustomParams(String playerControllerCap, String mediaCap);

    void teardownSession();

    void notifyError();
}

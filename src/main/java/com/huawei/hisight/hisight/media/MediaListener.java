package com.huawei.hisight.hisight.media;

/**
 * Events of the media path (receivers, depacketizer, decoder, network monitor) for the session.
 */
public interface MediaListener {
    void onSessionConnected();

    void onConnectFailed();

    void onSessionErased();

    void setNetworkLevel(int level);

    void onReceiverStopped();

    void onSsrcError(int ssrcIdentifier, int origSsrcIdentifier);

    void onPacketLoss(int ssrcId, int oldSeqNumber, int currSeqNumber);

    void onVideoSizeChanged(int width, int height);

    void onMediaEvent(int event, String data);

    void onError(String error);

    void onPesExpand(byte[] pesExpand);

    void onRecvCsrc(int[] csrcArray);

    void onDisplayChanged(int displayMode, int videoWidth, int videoHeight, int rotation, boolean navigationBarShowing);
}

package com.huawei.hisight.hisight.devicelist;

import com.huawei.castpluskit.ProjectionDevice;

/**
 * Receives the results of the connection manager: incoming connection, PIN shown or hidden,
 * failures, each with the device concerned and a message (the PIN code for PIN events).
 */
public interface ConnectionListener {
    void onDeviceEvent(int event, ProjectionDevice device, String errMsg);
}

/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** The user's answer to a connect request (0 reject, 1 allow once, 2 allow always). */
public class ConnectRequestChoice {
    private final int choice;
    private final ProjectionDevice device;

    public ConnectRequestChoice(int choice, ProjectionDevice device) {
        this.choice = choice;
        this.device = device;
    }

    public int getChoice() {
        return choice;
    }

    public ProjectionDevice getProjectionDevice() {
        return device;
    }
}

/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** Text typed on the receiver's input method, as bytes, with its input type. */
public class RemoteCtrlInputMethodEvent extends RemoteCtrlEvent {
    private final int inputType;
    private final byte[] inputContent;

    public RemoteCtrlInputMethodEvent(int inputType, byte[] inputContent) {
        super(false);
        this.inputType = inputType;
        this.inputContent = inputContent;
    }

    public int getInputType() {
        return inputType;
    }

    public byte[] getInputContent() {
        return inputContent;
    }
}

package com.huawei.connection.nearby;

/**
 * How a near field listen scans: mode and protocol name.
 */
public class ScanOption {
    public final int mode;
    public final String protocol;

    public ScanOption(int mode, String protocol) {
        this.mode = mode;
        this.protocol = protocol;
    }
}

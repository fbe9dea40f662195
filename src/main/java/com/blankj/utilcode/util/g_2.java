package com.blankj.utilcode.util;

/** The device model, as blankj's {@link DeviceUtils#getModel()}. */
public final class g_2 {
    private g_2() {
    }

    public static String b() {
        return DeviceUtils.getModel();
    }
}

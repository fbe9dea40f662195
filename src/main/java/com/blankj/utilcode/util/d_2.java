package com.blankj.utilcode.util;

/** Whether a package is installed, as blankj's {@link AppUtils#isAppInstalled(String)}. */
public final class d_2 {
    private d_2() {
    }

    public static boolean a(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }
}

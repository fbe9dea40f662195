package com.blankj.utilcode.util;

/** The screen width in pixels, as blankj's {@link ScreenUtils#getScreenWidth()}. */
public final class r_2 {
    private r_2() {
    }

    public static int a() {
        return ScreenUtils.getScreenWidth();
    }
}

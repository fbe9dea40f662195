package com.blankj.utilcode.util;

import android.app.Application;

/** The application context, as blankj's {@link Utils#getApp()}. */
public final class w_2 {
    private w_2() {
    }

    public static Application a() {
        return Utils.getApp();
    }
}

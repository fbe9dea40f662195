package com.blankj.utilcode.util;

import androidx.annotation.StringRes;

/** A string resource of the application, as blankj's {@link StringUtils#getString(int)}. */
public final class u_2 {
    private u_2() {
    }

    public static String a(@StringRes int resId) {
        return StringUtils.getString(resId);
    }
}

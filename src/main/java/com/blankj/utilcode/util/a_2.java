package com.blankj.utilcode.util;

import android.app.Activity;

/** The activity on top of the stack, as blankj's {@link ActivityUtils#getTopActivity()}. */
public final class a_2 {
    private a_2() {
    }

    public static Activity a() {
        return ActivityUtils.getTopActivity();
    }
}

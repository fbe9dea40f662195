package com.blankj.utilcode.util;

/** Runs a task on the UI thread, as blankj's {@link ThreadUtils#runOnUiThread(Runnable)}. */
public final class v_2 {
    private v_2() {
    }

    public static void a(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}

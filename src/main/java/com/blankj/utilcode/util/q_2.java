package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file of the application, as blankj's SPUtils (the framework keeps one SharedPreferences per name). */
public final class q_2 {
    /** The preferences behind this instance. */
    public final SharedPreferences a;

    private q_2(String name) {
        a = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static q_2 a(String name) {
        if (StringUtils.isSpace(name)) {
            name = "spUtils";
        }
        return new q_2(name);
    }
}

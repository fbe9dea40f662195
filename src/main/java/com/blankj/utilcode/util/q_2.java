package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** A named preferences file of the application, one instance per name (as blankj's SPUtils). */
public final class q_2 {
    private static final Map<String, q_2> INSTANCES = new HashMap<>();

    /** The preferences behind this instance. */
    public final SharedPreferences a;

    private q_2(String name) {
        a = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static q_2 a(String name) {
        if (StringUtils.isSpace(name)) {
            name = "spUtils";
        }
        synchronized (INSTANCES) {
            q_2 instance = INSTANCES.get(name);
            if (instance == null) {
                instance = new q_2(name);
                INSTANCES.put(name, instance);
            }
            return instance;
        }
    }
}

package com.blankj.utilcode.util;

/** JSON through blankj's {@link GsonUtils}. */
public final class j_2 {
    private j_2() {
    }

    /** Writes the object as JSON. */
    public static String d(Object object) {
        return GsonUtils.toJson(object);
    }

    /** Parses JSON into the class. */
    public static <T> T a(Class<T> type, String json) {
        return GsonUtils.fromJson(json, type);
    }
}

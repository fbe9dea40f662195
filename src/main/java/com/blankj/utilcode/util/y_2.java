package com.blankj.utilcode.util;

/** True for null or whitespace-only text, as blankj's {@link StringUtils#isSpace(String)}. */
public final class y_2 {
    private y_2() {
    }

    public static boolean b(String s) {
        return StringUtils.isSpace(s);
    }
}

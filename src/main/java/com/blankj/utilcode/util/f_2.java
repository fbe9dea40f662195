package com.blankj.utilcode.util;

/** Upper-case hex digits, as blankj uses for digests. */
public final class f_2 {
    private f_2() {
    }

    public static final char[] a = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
}

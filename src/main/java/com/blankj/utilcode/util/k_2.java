package com.blankj.utilcode.util;

import android.view.View;

/** Shows the soft keyboard for a view, as blankj's {@link KeyboardUtils#showSoftInput(View)}. */
public final class k_2 {
    private k_2() {
    }

    public static void a(View view) {
        KeyboardUtils.showSoftInput(view);
    }
}

/*
 * Adapts a Kotlin function to the option picker's selection listener by handing it each selected
 * option, cast to T.
 */
package com.dalsaria.screencast.settings;

import com.dalsaria.screencast.net.entity.Optional;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OptionalResultCallback<T extends Optional> implements OptionPickerDialog.OptionSelectListener<T> {
    public OptionalResultCallback(Function1<? super T, Unit> callback) {
        this.callback = callback;
    }

    /**
     * The cast to T is unchecked, so an option of a different type surfaces only where the
     * callback uses its argument.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onOptionSelected(Optional selected) {
        // 把选择结果交给调用方处理。
        callback.invoke((T) selected);
    }

    public final Function1<? super T, Unit> callback;
}

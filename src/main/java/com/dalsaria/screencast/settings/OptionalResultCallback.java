package com.dalsaria.screencast.settings;

import com.dalsaria.screencast.net.entity.Optional;

import functions.Function1;
import app.unit.Unit;

/**
 * Adapts an option picker selection to a Kotlin-style function callback.
 */
public final class OptionalResultCallback implements OptionPickerDialog.OptionSelectListener<Optional> {
    public OptionalResultCallback(Function1<Optional, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onOptionSelected(Optional selected) {
        // 把选择结果交给调用方处理。
        callback.invoke(selected);
    }

    public final Function1<Optional, Unit> callback;
}

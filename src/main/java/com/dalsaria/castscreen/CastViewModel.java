package com.dalsaria.castscreen;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 投屏状态
 */
public final class CastViewModel extends ViewModel {
    /**
     * 投屏状态，初始为 false
     */
    public final MutableLiveData<Boolean> enabledState = new MutableLiveData<>(false);
}

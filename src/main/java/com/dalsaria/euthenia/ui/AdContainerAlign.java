package com.dalsaria.euthenia.ui;

/**
 * 固定开屏广告的对齐方式
 */

public enum AdContainerAlign {
    //左上
    LEFT_TOP,
    // 左下
    LEFT_BOTTOM,
    //右上
    RIGHT_TOP,
    //右下
    RIGHT_BOTTOM,
    //默认
    DEFAULT
}

/*
 * Holds a fixed list of lowercase brand names in one shared static constant.
 */
package com.dalsaria.screencast.applist;

import util.ViewUtils;

import java.util.List;

public final class ExcludedBrands {

    public static final List<String> excludedBrands = ViewUtils.listOf(new String[]{"sony", "sharp", "skyworthbox", "dbfengxing", "pptv",
            "lenovo", "samsung", "oppo", "oneplus", "huanwang"});
}

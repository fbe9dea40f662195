/*
 * Decides whether the device counts as a special chip, from its model name or, on newer Android,
 * from its SoC maker and chip name.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import common.ViewUtils;
import kotlinx.coroutines.b0_2;

/**
 * 芯片检测。
 *
 */
public final class ChipDetector {

    /**
     * 是否为特殊芯片。
     *
     * @return true/false
     */
    public static boolean isSpecialChip() {
        // TextUtils.isEmpty is true for null as well as "", so trim() is only reached on a
        // non-empty model; the model is then matched as "D7X" ignoring case and surrounding
        // spaces.
        if (!TextUtils.isEmpty(com.blankj.utilcode.util.DeviceUtils.getModel())
                && "D7X".equalsIgnoreCase(com.blankj.utilcode.util.DeviceUtils.getModel().trim())) {
            return true;
        }
        // The SDK check comes first, so below API level S (31) the property and chip-name lookups
        // are skipped and the result is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && "MediaTek".equalsIgnoreCase(b0_2.g("ro.soc.manufacturer", "")) && "mt5873".equalsIgnoreCase(ViewUtils.getChipName());
    }
}

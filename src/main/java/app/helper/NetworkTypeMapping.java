/*
 * Maps each NetworkUtils.NetworkType ordinal to a small case number for switch statements:
 * ethernet is 1, wifi 2, no network 3, and every other type 0.
 */
package app.helper;

import com.blankj.utilcode.util.NetworkUtils;

public final class NetworkTypeMapping {
    public static final int[] $SwitchMap$com$blankj$utilcode$util$NetworkUtils$NetworkType;

    static {
        int[] is = new int[NetworkUtils.NetworkType.values().length];
        is[NetworkUtils.NetworkType.NETWORK_ETHERNET.ordinal()] = 1;
        is[NetworkUtils.NetworkType.NETWORK_WIFI.ordinal()] = 2;
        is[NetworkUtils.NetworkType.NETWORK_NO.ordinal()] = 3;
        $SwitchMap$com$blankj$utilcode$util$NetworkUtils$NetworkType = is;
    }
}

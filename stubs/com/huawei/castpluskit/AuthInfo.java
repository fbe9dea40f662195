/*
 * Stand-in for the Huawei Cast+ SDK (com.huawei.castpluskit), not the SDK. That SDK ships only on
 * Huawei devices; this class carries just the members the tree calls.
 */
package com.huawei.castpluskit;

/** How a phone has to authenticate: a mode and, for password mode, the code. */
public class AuthInfo {
    private final int authMode;
    private final String authCode;
    private final boolean authCodeChanged;

    public AuthInfo(int authMode) {
        this(authMode, null, false);
    }

    public AuthInfo(int authMode, String authCode, boolean authCodeChanged) {
        this.authMode = authMode;
        this.authCode = authCode;
        this.authCodeChanged = authCodeChanged;
    }

    public int getAuthMode() {
        return authMode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean getIsAuthCodeChanged() {
        return authCodeChanged;
    }
}

/*
 * Immutable value object holding four display flags for the payment QR area. Equality and hashing
 * both use all four flags, so two policies with the same flags are interchangeable as map keys or
 * in comparisons, and toString lists each flag by name.
 */
package com.dalsaria.screencast.vip;

public final class VipPurchaseQrStateRenderPolicy {
    public final boolean showStateOverlay;
    public final boolean showProgress;
    public final boolean showIllustration;
    public final boolean showQrCode;

    public VipPurchaseQrStateRenderPolicy(boolean showStateOverlay, boolean showProgress, boolean showIllustration, boolean showQrCode) {
        this.showStateOverlay = showStateOverlay;
        this.showProgress = showProgress;
        this.showIllustration = showIllustration;
        this.showQrCode = showQrCode;
    }

    @Override
    public final String toString() {
        return "VipPurchaseQrStateRenderPolicy(showStateOverlay=" + this.showStateOverlay + ", showProgress=" + this.showProgress + ", showIllustration=" + this.showIllustration + ", showQrCode=" + this.showQrCode + ')';
    }

    @Override
    public final int hashCode() {
        // Builds a base-31 number from the flags in declaration order; e.g. (true, false, true,
        // true) gives 1, then 31, then 962, then 29823. Each flag adds 0 or 1 as one digit, so all
        // sixteen combinations hash differently.
        int result = this.showStateOverlay ? 1 : 0;
        result = result * 31 + (this.showProgress ? 1 : 0);
        result = result * 31 + (this.showIllustration ? 1 : 0);
        return result * 31 + (this.showQrCode ? 1 : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(obj instanceof VipPurchaseQrStateRenderPolicy)) {
            return false;
        }
        VipPurchaseQrStateRenderPolicy vipPurchaseQrStateRenderPolicy = (VipPurchaseQrStateRenderPolicy) obj;
        return this.showStateOverlay == vipPurchaseQrStateRenderPolicy.showStateOverlay && this.showProgress == vipPurchaseQrStateRenderPolicy.showProgress && this.showIllustration == vipPurchaseQrStateRenderPolicy.showIllustration && this.showQrCode == vipPurchaseQrStateRenderPolicy.showQrCode;
    }
}

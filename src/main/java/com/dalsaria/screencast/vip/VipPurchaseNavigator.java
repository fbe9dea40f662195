/*
 * Three entry points that each take the same VipPurchaseArgs; implementers decide what each one
 * does.
 */
package com.dalsaria.screencast.vip;

import com.dalsaria.screencast.vip.models.VipPurchaseArgs;

public interface VipPurchaseNavigator {
    void openPurchase(VipPurchaseArgs args);

    void showPurchase(VipPurchaseArgs args);

    void onPurchase(VipPurchaseArgs args);
}

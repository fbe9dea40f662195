/*
 * Screen that shows the layout root from ConstraintBinding, with the base class's wake lock and
 * help tips both turned off.
 */
package com.dalsaria.screencast.vip;

import android.os.Bundle;

import com.dalsaria.screencast.base.BaseAutoAdaptActivity;

import binding.ConstraintBinding;

import java.util.LinkedHashMap;

public final class VipBenefitsActivity extends BaseAutoAdaptActivity {
    public static final int DEFAULT_VALUE = 0;

    public VipBenefitsActivity() {
        super();
        new LinkedHashMap<>();
    }

    @Override // com.dalsaria.screencast.base.BaseAutoAdaptActivity
    public final String getWakeLockTag() {
        return "VipBenefitsActivity";
    }

    @Override // com.dalsaria.screencast.base.BaseAutoAdaptActivity
    public final boolean shouldShowHelpTips() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any read of the flag inside the base onCreate already
        // sees false.
        wakeLockEnabled = false;
        super.onCreate(savedInstanceState);
        // Inflates with no parent, and setContentView then attaches the binding's root view to the
        // window.
        setContentView(ConstraintBinding.inflate(getLayoutInflater(), null).root1);
    }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the landscape fp__account_switch_to_bound_account layout, which has the same views and slots as the default one.
 */
public class FpAccountSwitchToBoundAccountBindingLandImpl extends FpAccountSwitchToBoundAccountBindingImpl {

    public FpAccountSwitchToBoundAccountBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

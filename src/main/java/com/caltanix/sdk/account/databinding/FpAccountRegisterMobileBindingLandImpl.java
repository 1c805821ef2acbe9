package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the landscape fp__account_register_mobile layout, which has the same views and slots as the default one.
 */
public class FpAccountRegisterMobileBindingLandImpl extends FpAccountRegisterMobileBindingImpl {

    public FpAccountRegisterMobileBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

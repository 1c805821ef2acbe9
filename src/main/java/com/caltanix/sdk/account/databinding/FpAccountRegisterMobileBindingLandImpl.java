package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_register_mobile layout: the same views and slots as the default one. */
public class FpAccountRegisterMobileBindingLandImpl extends FpAccountRegisterMobileBindingImpl {
    public FpAccountRegisterMobileBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

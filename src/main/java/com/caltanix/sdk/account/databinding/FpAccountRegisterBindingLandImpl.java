package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_register layout: the same views and slots as the default one. */
public class FpAccountRegisterBindingLandImpl extends FpAccountRegisterBindingImpl {
    public FpAccountRegisterBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_change_password layout: the same views and slots as the default one. */
public class FpAccountChangePasswordBindingLandImpl extends FpAccountChangePasswordBindingImpl {
    public FpAccountChangePasswordBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

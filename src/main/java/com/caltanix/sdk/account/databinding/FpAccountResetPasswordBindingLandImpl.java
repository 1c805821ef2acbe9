package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_reset_password layout: the same views and slots as the default one. */
public class FpAccountResetPasswordBindingLandImpl extends FpAccountResetPasswordBindingImpl {
    public FpAccountResetPasswordBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

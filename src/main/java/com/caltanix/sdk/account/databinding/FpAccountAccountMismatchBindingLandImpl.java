package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_account_mismatch layout: the same views and slots as the default one. */
public class FpAccountAccountMismatchBindingLandImpl extends FpAccountAccountMismatchBindingImpl {
    public FpAccountAccountMismatchBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_bound_account layout: the same views and slots as the default one. */
public class FpAccountBoundAccountBindingLandImpl extends FpAccountBoundAccountBindingImpl {
    public FpAccountBoundAccountBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

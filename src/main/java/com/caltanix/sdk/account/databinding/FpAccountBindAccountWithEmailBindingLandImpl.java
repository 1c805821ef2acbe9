package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_bind_account_with_email layout: the same views and slots as the default one. */
public class FpAccountBindAccountWithEmailBindingLandImpl extends FpAccountBindAccountWithEmailBindingImpl {
    public FpAccountBindAccountWithEmailBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

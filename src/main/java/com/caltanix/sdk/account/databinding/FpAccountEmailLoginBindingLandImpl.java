package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_email_login layout: the same views and slots as the default one. */
public class FpAccountEmailLoginBindingLandImpl extends FpAccountEmailLoginBindingImpl {
    public FpAccountEmailLoginBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_mobile_login layout: the same views and slots as the default one. */
public class FpAccountMobileLoginBindingLandImpl extends FpAccountMobileLoginBindingImpl {
    public FpAccountMobileLoginBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape fp__account_user_center layout: the same views and slots as the default one. */
public class FpAccountUserCenterBindingLandImpl extends FpAccountUserCenterBindingImpl {
    public FpAccountUserCenterBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

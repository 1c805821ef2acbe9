package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape dd__account_main_login layout: the same views and slots as the default one. */
public class DdAccountMainLoginBindingLandImpl extends DdAccountMainLoginBindingImpl {
    public DdAccountMainLoginBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

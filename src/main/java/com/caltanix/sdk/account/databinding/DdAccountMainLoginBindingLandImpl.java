package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the landscape dd__account_main_login layout, which has the same views and slots as the default one.
 */
public class DdAccountMainLoginBindingLandImpl extends DdAccountMainLoginBindingImpl {

    public DdAccountMainLoginBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

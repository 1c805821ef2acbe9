package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for the landscape dd_reset_password_success_dialog layout: the same views and slots as the default one. */
public class DdResetPasswordSuccessDialogBindingLandImpl extends DdResetPasswordSuccessDialogBindingImpl {
    public DdResetPasswordSuccessDialogBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the landscape dd_reset_password_success_dialog layout, which has the same views and slots as the default one.
 */
public class DdResetPasswordSuccessDialogBindingLandImpl extends DdResetPasswordSuccessDialogBindingImpl {

    public DdResetPasswordSuccessDialogBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

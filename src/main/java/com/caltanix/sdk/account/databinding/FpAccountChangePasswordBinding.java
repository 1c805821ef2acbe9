package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_change_password. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button fpAccountChangePasswordButton;

  @NonNull
  public final android.widget.EditText fpAccountNewPasswordField;

  @NonNull
  public final android.widget.EditText fpAccountOldPasswordField;

  @NonNull
  public final android.widget.EditText fpAccountReEnterNewPasswordField;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button fpAccountChangePasswordButton,
      android.widget.EditText fpAccountNewPasswordField,
      android.widget.EditText fpAccountOldPasswordField,
      android.widget.EditText fpAccountReEnterNewPasswordField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountChangePasswordButton = fpAccountChangePasswordButton;
    this.fpAccountNewPasswordField = fpAccountNewPasswordField;
    this.fpAccountOldPasswordField = fpAccountOldPasswordField;
    this.fpAccountReEnterNewPasswordField = fpAccountReEnterNewPasswordField;
  }

  /**
   * Implementations store the bean, mark it dirty and schedule a rebind. A null bean clears every
   * bound text.
   */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

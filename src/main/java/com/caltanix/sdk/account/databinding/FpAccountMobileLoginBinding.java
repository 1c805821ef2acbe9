package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_mobile_login. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountMobileLoginBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Spinner fpAccountCountryCodeSpinner;

  @NonNull
  public final android.widget.EditText fpAccountMobileField;

  @NonNull
  public final android.widget.Button fpAccountMobileLoginButton;

  @NonNull
  public final android.widget.Button fpAccountSendSmsCodeButton;

  @NonNull
  public final android.widget.EditText fpAccountSmsCodeField;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountMobileLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Spinner fpAccountCountryCodeSpinner,
      android.widget.EditText fpAccountMobileField,
      android.widget.Button fpAccountMobileLoginButton,
      android.widget.Button fpAccountSendSmsCodeButton,
      android.widget.EditText fpAccountSmsCodeField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountCountryCodeSpinner = fpAccountCountryCodeSpinner;
    this.fpAccountMobileField = fpAccountMobileField;
    this.fpAccountMobileLoginButton = fpAccountMobileLoginButton;
    this.fpAccountSendSmsCodeButton = fpAccountSendSmsCodeButton;
    this.fpAccountSmsCodeField = fpAccountSmsCodeField;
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

/*
 * Declares the mobile login layout's country code spinner, phone and code fields, and its two
 * buttons, each picked from the subclass's slot array. It also holds the bean that supplies their
 * texts.
 */
package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_mobile_login: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountMobileLoginBinding extends ViewDataBinding {
  /**
   * Slot 6 in the default variant, found by id. No bean text is written to it.
   */
  @NonNull
  public final Spinner fpAccountCountryCodeSpinner;

  @NonNull
  public final EditText fpAccountMobileField;

  @NonNull
  public final Button fpAccountMobileLoginButton;

  /**
   * Slot 4. Its label comes from the bean, like the login button's label in slot 5.
   */
  @NonNull
  public final Button fpAccountSendSmsCodeButton;

  @NonNull
  public final EditText fpAccountSmsCodeField;

  @Bindable
  protected StringValuesBean mStringBean;

  /**
   * The parameters follow the field order, which differs from slot order, so a subclass must pass
   * each cast slot in this position.
   */
  protected FpAccountMobileLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner fpAccountCountryCodeSpinner, EditText fpAccountMobileField, Button fpAccountMobileLoginButton, Button fpAccountSendSmsCodeButton, EditText fpAccountSmsCodeField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountCountryCodeSpinner = fpAccountCountryCodeSpinner;
    this.fpAccountMobileField = fpAccountMobileField;
    this.fpAccountMobileLoginButton = fpAccountMobileLoginButton;
    this.fpAccountSendSmsCodeButton = fpAccountSendSmsCodeButton;
    this.fpAccountSmsCodeField = fpAccountSmsCodeField;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

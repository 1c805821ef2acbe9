package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_email_login. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountEmailLoginBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText fpAccountEmailField;

  @NonNull
  public final android.widget.Button fpAccountLoginButton;

  @NonNull
  public final android.widget.EditText fpAccountPasswordField;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountEmailLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText fpAccountEmailField,
      android.widget.Button fpAccountLoginButton,
      android.widget.EditText fpAccountPasswordField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountEmailField = fpAccountEmailField;
    this.fpAccountLoginButton = fpAccountLoginButton;
    this.fpAccountPasswordField = fpAccountPasswordField;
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

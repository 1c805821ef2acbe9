package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_register. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountRegisterBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText fpAccountConfirmPasswordField;

  @NonNull
  public final android.widget.EditText fpAccountEmailField;

  @NonNull
  public final android.widget.EditText fpAccountPasswordField;

  @NonNull
  public final android.widget.Button fpAccountRegisterButton;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText fpAccountConfirmPasswordField,
      android.widget.EditText fpAccountEmailField,
      android.widget.EditText fpAccountPasswordField,
      android.widget.Button fpAccountRegisterButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountConfirmPasswordField = fpAccountConfirmPasswordField;
    this.fpAccountEmailField = fpAccountEmailField;
    this.fpAccountPasswordField = fpAccountPasswordField;
    this.fpAccountRegisterButton = fpAccountRegisterButton;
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

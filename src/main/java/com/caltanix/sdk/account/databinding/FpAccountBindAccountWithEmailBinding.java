package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_bind_account_with_email. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountBindAccountWithEmailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView fpAccountBindFailed;

  @NonNull
  public final android.widget.LinearLayout fpAccountBindForm;

  @NonNull
  public final android.widget.Button fpAccountBindWithEmailButton;

  @NonNull
  public final android.widget.EditText fpAccountConfirmPasswordField;

  @NonNull
  public final android.widget.EditText fpAccountEmailField;

  @NonNull
  public final android.widget.EditText fpAccountPasswordField;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountBindAccountWithEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView fpAccountBindFailed,
      android.widget.LinearLayout fpAccountBindForm,
      android.widget.Button fpAccountBindWithEmailButton,
      android.widget.EditText fpAccountConfirmPasswordField,
      android.widget.EditText fpAccountEmailField,
      android.widget.EditText fpAccountPasswordField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountBindFailed = fpAccountBindFailed;
    this.fpAccountBindForm = fpAccountBindForm;
    this.fpAccountBindWithEmailButton = fpAccountBindWithEmailButton;
    this.fpAccountConfirmPasswordField = fpAccountConfirmPasswordField;
    this.fpAccountEmailField = fpAccountEmailField;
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

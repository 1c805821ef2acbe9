package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_reset_password. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView fpAccountResetFailed;

  @NonNull
  public final android.widget.LinearLayout fpAccountResetForm;

  @NonNull
  public final android.widget.TextView fpAccountResetPasswordClickable;

  @NonNull
  public final android.widget.TextView fpAccountResetResult;

  @NonNull
  public final android.widget.LinearLayout resetPasswordRealLayout;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView fpAccountResetFailed,
      android.widget.LinearLayout fpAccountResetForm,
      android.widget.TextView fpAccountResetPasswordClickable,
      android.widget.TextView fpAccountResetResult,
      android.widget.LinearLayout resetPasswordRealLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountResetFailed = fpAccountResetFailed;
    this.fpAccountResetForm = fpAccountResetForm;
    this.fpAccountResetPasswordClickable = fpAccountResetPasswordClickable;
    this.fpAccountResetResult = fpAccountResetResult;
    this.resetPasswordRealLayout = resetPasswordRealLayout;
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

/*
 * Base class holding the reset-password layout's five views, each handed in by the subclass
 * constructor from its binding slots. It also holds the StringValuesBean field that the subclass's
 * setStringBean writes and getStringBean reads back.
 */
package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_reset_password: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountResetPasswordBinding extends ViewDataBinding {
  /**
   * Found by id in the default binding, and no bean text is written to it.
   */
  @NonNull
  public final TextView fpAccountResetFailed;

  @NonNull
  public final LinearLayout fpAccountResetForm;

  @NonNull
  public final TextView fpAccountResetPasswordClickable;

  @NonNull
  public final TextView fpAccountResetResult;

  @NonNull
  public final LinearLayout resetPasswordRealLayout;

  @Bindable
  protected StringValuesBean mStringBean;

  /**
   * Stores the views as given. _localFieldCount goes to ViewDataBinding; the subclass passes 0, so
   * no observable field is tracked.
   */
  protected FpAccountResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView fpAccountResetFailed, LinearLayout fpAccountResetForm, TextView fpAccountResetPasswordClickable, TextView fpAccountResetResult, LinearLayout resetPasswordRealLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountResetFailed = fpAccountResetFailed;
    this.fpAccountResetForm = fpAccountResetForm;
    this.fpAccountResetPasswordClickable = fpAccountResetPasswordClickable;
    this.fpAccountResetResult = fpAccountResetResult;
    this.resetPasswordRealLayout = resetPasswordRealLayout;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    // Null until setStringBean is called, and null again after setStringBean(null).
    return mStringBean;
  }
}

/*
 * Declares the change-password layout's four input and action views, taken from the subclass's
 * slot array, and the bean that supplies their texts.
 */
package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_change_password: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountChangePasswordBinding extends ViewDataBinding {
  /**
   * Slot 5 in the default variant. Its label shares the bean field used for the screen title.
   */
  @NonNull
  public final Button fpAccountChangePasswordButton;

  @NonNull
  public final EditText fpAccountNewPasswordField;

  @NonNull
  public final EditText fpAccountOldPasswordField;

  /**
   * Slot 4. Its hint reuses the confirm-password text that is also shown on the bind-with-email
   * screen.
   */
  @NonNull
  public final EditText fpAccountReEnterNewPasswordField;

  @Bindable
  protected StringValuesBean mStringBean;

  /**
   * The order of views here must match the order in which the subclass passes its cast slots, or
   * the fields would hold the wrong widgets.
   */
  protected FpAccountChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, Button fpAccountChangePasswordButton, EditText fpAccountNewPasswordField, EditText fpAccountOldPasswordField, EditText fpAccountReEnterNewPasswordField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountChangePasswordButton = fpAccountChangePasswordButton;
    this.fpAccountNewPasswordField = fpAccountNewPasswordField;
    this.fpAccountOldPasswordField = fpAccountOldPasswordField;
    this.fpAccountReEnterNewPasswordField = fpAccountReEnterNewPasswordField;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

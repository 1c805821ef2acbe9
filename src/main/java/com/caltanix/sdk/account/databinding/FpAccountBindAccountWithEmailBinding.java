/*
 * Declares the views that the variants of the bind-with-email layout expose, each taken from the
 * slot array its subclass builds, plus the bean whose texts fill them. setStringBean is left to
 * the subclass, which marks the binding dirty and schedules the rebind.
 */
package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_bind_account_with_email: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountBindAccountWithEmailBinding extends ViewDataBinding {
  /**
   * Slot 7 in the default variant, located by id, so no text is bound to it and its tag is left as
   * it is.
   */
  @NonNull
  public final TextView fpAccountBindFailed;

  /**
   * Slot 6, also located by id and never written by the bindings.
   */
  @NonNull
  public final LinearLayout fpAccountBindForm;

  @NonNull
  public final Button fpAccountBindWithEmailButton;

  @NonNull
  public final EditText fpAccountConfirmPasswordField;

  @NonNull
  public final EditText fpAccountEmailField;

  @NonNull
  public final EditText fpAccountPasswordField;

  @Bindable
  protected StringValuesBean mStringBean;

  /**
   * The subclass casts each slot before passing it, so the parameter order here must match the
   * order in which it passes them.
   */
  protected FpAccountBindAccountWithEmailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView fpAccountBindFailed, LinearLayout fpAccountBindForm, Button fpAccountBindWithEmailButton, EditText fpAccountConfirmPasswordField, EditText fpAccountEmailField, EditText fpAccountPasswordField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountBindFailed = fpAccountBindFailed;
    this.fpAccountBindForm = fpAccountBindForm;
    this.fpAccountBindWithEmailButton = fpAccountBindWithEmailButton;
    this.fpAccountConfirmPasswordField = fpAccountConfirmPasswordField;
    this.fpAccountEmailField = fpAccountEmailField;
    this.fpAccountPasswordField = fpAccountPasswordField;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

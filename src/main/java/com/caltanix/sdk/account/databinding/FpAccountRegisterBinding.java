package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_register: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountRegisterBinding extends ViewDataBinding {
  @NonNull
  public final EditText fpAccountConfirmPasswordField;

  @NonNull
  public final EditText fpAccountEmailField;

  @NonNull
  public final EditText fpAccountPasswordField;

  @NonNull
  public final Button fpAccountRegisterButton;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText fpAccountConfirmPasswordField, EditText fpAccountEmailField, EditText fpAccountPasswordField, Button fpAccountRegisterButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountConfirmPasswordField = fpAccountConfirmPasswordField;
    this.fpAccountEmailField = fpAccountEmailField;
    this.fpAccountPasswordField = fpAccountPasswordField;
    this.fpAccountRegisterButton = fpAccountRegisterButton;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

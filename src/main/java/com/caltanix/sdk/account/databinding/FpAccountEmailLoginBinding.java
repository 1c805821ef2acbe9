package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_email_login: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountEmailLoginBinding extends ViewDataBinding {
  @NonNull
  public final EditText fpAccountEmailField;

  @NonNull
  public final Button fpAccountLoginButton;

  @NonNull
  public final EditText fpAccountPasswordField;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountEmailLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText fpAccountEmailField, Button fpAccountLoginButton, EditText fpAccountPasswordField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountEmailField = fpAccountEmailField;
    this.fpAccountLoginButton = fpAccountLoginButton;
    this.fpAccountPasswordField = fpAccountPasswordField;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

package com.caltanix.sdk.account.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for dd_reset_password_success_dialog: the views with ids its variants share, and the bound texts' bean. */
public abstract class DdResetPasswordSuccessDialogBinding extends ViewDataBinding {
  @Bindable
  protected StringValuesBean mStringBean;

  protected DdResetPasswordSuccessDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

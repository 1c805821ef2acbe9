package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_register_mobile: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountRegisterMobileBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout registerMobile;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountRegisterMobileBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout registerMobile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.registerMobile = registerMobile;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

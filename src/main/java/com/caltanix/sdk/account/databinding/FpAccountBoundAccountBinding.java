package com.caltanix.sdk.account.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Abstract binding for fp__account_bound_account: the views with ids its variants share, and the bound texts' bean. */
public abstract class FpAccountBoundAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView fpAccountBoundInfo;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountBoundAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView fpAccountBoundInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountBoundInfo = fpAccountBoundInfo;
  }

  /** Stores the bean and schedules a rebind; a null bean empties every bound text. */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }
}

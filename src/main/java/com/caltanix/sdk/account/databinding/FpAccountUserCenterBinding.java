package com.caltanix.sdk.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.db.bean.StringValuesBean;

/**
 * Abstract binding for fp__account_user_center. The fields are the views with ids that its variants share.
 */
public abstract class FpAccountUserCenterBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView fpAccountFpid;

  @Bindable
  protected StringValuesBean mStringBean;

  protected FpAccountUserCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView fpAccountFpid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fpAccountFpid = fpAccountFpid;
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

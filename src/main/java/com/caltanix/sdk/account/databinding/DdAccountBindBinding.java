/*
 * Base binding for the dd__account_bind layout. It exposes the layout's views that have ids as
 * public fields and holds a bindable StringValuesBean whose strings fill the texts. The static
 * inflate and bind factories create instances through ViewDataBinding, which supplies the concrete
 * subclass. That subclass implements setStringBean and the rebinding.
 */
package com.caltanix.sdk.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.R;
import com.caltanix.sdk.db.bean.StringValuesBean;

public abstract class DdAccountBindBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ddAccountBindLargeLy;

  @NonNull
  public final LinearLayout ddAccountBindSmallLy;

  @NonNull
  public final TextView fpAccountBindEmailClickable;

  @NonNull
  public final TextView fpAccountBindWithSns;

  @NonNull
  public final TextView fpAccountFpid;

  @NonNull
  public final ImageButton fpAccountSwitchAccountButton;

  /**
   * Current source of the texts. In the subclasses shown, null clears the bound texts.
   */
  @Bindable
  protected StringValuesBean mStringBean;

  /**
   * Subclasses pass in views already found in the inflated tree. _localFieldCount is the number of
   * observable fields the subclass watches.
   */
  protected DdAccountBindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ddAccountBindLargeLy, LinearLayout ddAccountBindSmallLy,
      TextView fpAccountBindEmailClickable, TextView fpAccountBindWithSns, TextView fpAccountFpid,
      ImageButton fpAccountSwitchAccountButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ddAccountBindLargeLy = ddAccountBindLargeLy;
    this.ddAccountBindSmallLy = ddAccountBindSmallLy;
    this.fpAccountBindEmailClickable = fpAccountBindEmailClickable;
    this.fpAccountBindWithSns = fpAccountBindWithSns;
    this.fpAccountFpid = fpAccountFpid;
    this.fpAccountSwitchAccountButton = fpAccountSwitchAccountButton;
  }

  /**
   * Implementations store the bean, set a dirty bit and schedule a rebind rather than updating the
   * views at once.
   */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }

  /**
   * Uses the default binding component from DataBindingUtil. With attachToRoot true, the inflated
   * layout is added to root.
   */
  @NonNull
  public static DdAccountBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller supply a binding component instead of the default.
   */
  @Deprecated
  @NonNull
  public static DdAccountBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return inflateInternal(inflater, R.layout.dd__account_bind, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so no layout params from a root apply.
   */
  @NonNull
  public static DdAccountBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DdAccountBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null root and attachToRoot false give a detached view tree.
    return inflateInternal(inflater, R.layout.dd__account_bind, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated instead of inflating a new one.
   */
  public static DdAccountBindBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DdAccountBindBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on view having been inflated from dd__account_bind.
    return (DdAccountBindBinding)bind(bindingComponent, view, R.layout.dd__account_bind);
  }
}

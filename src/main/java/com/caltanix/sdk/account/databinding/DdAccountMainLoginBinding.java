/*
 * Base binding for the dd__account_main_login layout. Its public final fields give direct access
 * to the login button, clickable texts, layouts and policy views, and a bindable StringValuesBean
 * carries the texts. Instances come from the static inflate and bind factories. These go through
 * ViewDataBinding, which returns a concrete subclass that implements setStringBean.
 */
package com.caltanix.sdk.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.R;
import com.caltanix.sdk.db.bean.StringValuesBean;

public abstract class DdAccountMainLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button ddAccountExpressLoginButton;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView fpAccountEmailLoginClickable;

  @NonNull
  public final LinearLayout fpAccountLoginLargeLy;

  @NonNull
  public final LinearLayout fpAccountLoginSmallLy;

  @NonNull
  public final TextView fpAccountRegisterClickable;

  @NonNull
  public final TextView fpAccountSocialPlayWith;

  @NonNull
  public final TextView fpAccountWithEmal;

  /**
   * Typed as plain View, so the field does not depend on the concrete view class at this id.
   */
  @NonNull
  public final View fpLogo;

  /**
   * Also typed as plain View, for the same reason as fpLogo.
   */
  @NonNull
  public final View fpText;

  @NonNull
  public final TextView policyInfo;

  @NonNull
  public final LinearLayout policyLayout;

  /**
   * Bean whose strings the subclass writes into the layout's texts. It stays null until set.
   */
  @Bindable
  protected StringValuesBean mStringBean;

  /**
   * Views arrive already found in the inflated tree, and subclasses must pass them in this
   * parameter order.
   */
  protected DdAccountMainLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button ddAccountExpressLoginButton, LinearLayout emailLayout,
      TextView fpAccountEmailLoginClickable, LinearLayout fpAccountLoginLargeLy,
      LinearLayout fpAccountLoginSmallLy, TextView fpAccountRegisterClickable,
      TextView fpAccountSocialPlayWith, TextView fpAccountWithEmal, View fpLogo, View fpText,
      TextView policyInfo, LinearLayout policyLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ddAccountExpressLoginButton = ddAccountExpressLoginButton;
    this.emailLayout = emailLayout;
    this.fpAccountEmailLoginClickable = fpAccountEmailLoginClickable;
    this.fpAccountLoginLargeLy = fpAccountLoginLargeLy;
    this.fpAccountLoginSmallLy = fpAccountLoginSmallLy;
    this.fpAccountRegisterClickable = fpAccountRegisterClickable;
    this.fpAccountSocialPlayWith = fpAccountSocialPlayWith;
    this.fpAccountWithEmal = fpAccountWithEmal;
    this.fpLogo = fpLogo;
    this.fpText = fpText;
    this.policyInfo = policyInfo;
    this.policyLayout = policyLayout;
  }

  /**
   * Subclasses decide how and when the bean's strings reach the views.
   */
  public abstract void setStringBean(@Nullable StringValuesBean stringBean);

  @Nullable
  public StringValuesBean getStringBean() {
    return mStringBean;
  }

  /**
   * Inflates with the default binding component. When attachToRoot is true, the layout is added to
   * root.
   */
  @NonNull
  public static DdAccountMainLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DdAccountMainLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates dd__account_main_login and returns the binding created for it.
    return inflateInternal(inflater, R.layout.dd__account_main_login, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates without a parent, so no root layout params apply.
   */
  @NonNull
  public static DdAccountMainLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DdAccountMainLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null root and false for attach, which gives a detached view tree.
    return inflateInternal(inflater, R.layout.dd__account_main_login, null, false, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated instead of creating a new one.
   */
  public static DdAccountMainLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DdAccountMainLoginBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on view having been inflated from dd__account_main_login.
    return (DdAccountMainLoginBinding)bind(bindingComponent, view, R.layout.dd__account_main_login);
  }
}

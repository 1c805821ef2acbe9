package com.caltanix.sdk.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.account.R;

/**
 * Binding for the default dd__account_main_login layout.
 */
public class DdAccountMainLoginBindingImpl extends DdAccountMainLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids only take slots after the views reached through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fp__logo, 5);
        sViewsWithIds.put(R.id.fp__account_login_large_ly, 6);
        sViewsWithIds.put(R.id.fp__account_login_small_ly, 7);
        sViewsWithIds.put(R.id.email_layout, 8);
        sViewsWithIds.put(R.id.fp__account_email_login_clickable, 9);
        sViewsWithIds.put(R.id.fp__account_register_clickable, 10);
        sViewsWithIds.put(R.id.policy_layout, 11);
        sViewsWithIds.put(R.id.policy_info, 12);
    }
    // views

    public DdAccountMainLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DdAccountMainLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            );
        this.ddAccountExpressLoginButton.setTag(null);
        this.fpAccountSocialPlayWith.setTag(null);
        this.fpAccountWithEmal.setTag(null);
        this.fpText.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.stringBean == variableId) {
            setStringBean((com.caltanix.sdk.db.bean.StringValuesBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStringBean(@Nullable com.caltanix.sdk.db.bean.StringValuesBean StringBean) {
        this.mStringBean = StringBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.stringBean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.caltanix.sdk.db.bean.StringValuesBean stringBean = mStringBean;
        java.lang.String stringBeanFpAccountWelcome = null;
        java.lang.String stringBeanFpAccountGuestLogin = null;
        java.lang.String stringBeanFpAccountSocialPlayWith = null;
        java.lang.String stringBeanFpAccountWithEmail = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null bean leaves every text null, which empties the bound views.
                if (stringBean != null) {
                    stringBeanFpAccountWelcome = stringBean.fp__account_welcome;
                    stringBeanFpAccountGuestLogin = stringBean.fp__account_guest_login;
                    stringBeanFpAccountSocialPlayWith = stringBean.fp__account_social_play_with;
                    stringBeanFpAccountWithEmail = stringBean.fp__account_with_email;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(((android.widget.TextView) this.fpText), stringBeanFpAccountWelcome);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ddAccountExpressLoginButton, stringBeanFpAccountGuestLogin);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountSocialPlayWith, stringBeanFpAccountSocialPlayWith);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountWithEmal, stringBeanFpAccountWithEmail);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stringBean
        flag 1 (0x2L): null
    flag mapping end*/
}

package com.caltanix.sdk.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.account.R;

/**
 * Binding for the default fp__account_mobile_login layout.
 */
public class FpAccountMobileLoginBindingImpl extends FpAccountMobileLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids only take slots after the views reached through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fp__account_country_code_spinner, 6);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public FpAccountMobileLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FpAccountMobileLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[3]
            );
        this.fpAccountMobileField.setTag(null);
        this.fpAccountMobileLoginButton.setTag(null);
        this.fpAccountSendSmsCodeButton.setTag(null);
        this.fpAccountSmsCodeField.setTag(null);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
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
        java.lang.String stringBeanDdAccountLargeLableMobile = null;
        java.lang.String stringBeanFpAccountMobile = null;
        java.lang.String stringBeanFpAccountSmsCode = null;
        java.lang.String stringBeanFpAccountSendCode = null;
        java.lang.String stringBeanFpAccountLogin = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null bean leaves every text null, which empties the bound views.
                if (stringBean != null) {
                    stringBeanDdAccountLargeLableMobile = stringBean.dd__account_large_lable_mobile;
                    stringBeanFpAccountMobile = stringBean.fp__account_mobile;
                    stringBeanFpAccountSmsCode = stringBean.fp__account_sms_code;
                    stringBeanFpAccountSendCode = stringBean.fp__account_send_code;
                    stringBeanFpAccountLogin = stringBean.fp__account_login;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, stringBeanDdAccountLargeLableMobile);
            this.fpAccountMobileField.setHint(stringBeanFpAccountMobile);
            this.fpAccountSmsCodeField.setHint(stringBeanFpAccountSmsCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountSendSmsCodeButton, stringBeanFpAccountSendCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountMobileLoginButton, stringBeanFpAccountLogin);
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

package com.caltanix.sdk.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.account.R;

/**
 * Binding for the default fp__account_bind_account_with_email layout.
 */
public class FpAccountBindAccountWithEmailBindingImpl extends FpAccountBindAccountWithEmailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids only take slots after the views reached through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fp__account_bind_form, 6);
        sViewsWithIds.put(R.id.fp__account_bind_failed, 7);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public FpAccountBindAccountWithEmailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FpAccountBindAccountWithEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            );
        this.fpAccountBindWithEmailButton.setTag(null);
        this.fpAccountConfirmPasswordField.setTag(null);
        this.fpAccountEmailField.setTag(null);
        this.fpAccountPasswordField.setTag(null);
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
        java.lang.String stringBeanFpAccountBindEmailToContinue = null;
        java.lang.String stringBeanFpAccountEmail = null;
        java.lang.String stringBeanFpAccountPassword = null;
        java.lang.String stringBeanFpAccountConfirmPassword = null;
        java.lang.String stringBeanFpAccountBind = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null bean leaves every text null, which empties the bound views.
                if (stringBean != null) {
                    stringBeanFpAccountBindEmailToContinue = stringBean.fp__account_bind_email_to_continue;
                    stringBeanFpAccountEmail = stringBean.fp__account_email;
                    stringBeanFpAccountPassword = stringBean.fp__account_password;
                    stringBeanFpAccountConfirmPassword = stringBean.fp__account_confirm_password;
                    stringBeanFpAccountBind = stringBean.fp__account_bind;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, stringBeanFpAccountBindEmailToContinue);
            this.fpAccountEmailField.setHint(stringBeanFpAccountEmail);
            this.fpAccountPasswordField.setHint(stringBeanFpAccountPassword);
            this.fpAccountConfirmPasswordField.setHint(stringBeanFpAccountConfirmPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountBindWithEmailButton, stringBeanFpAccountBind);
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

/*
 * Binding for dd__account_bind with the same view lookup and binding steps as
 * DdAccountBindBindingImpl. It puts four strings from a StringValuesBean into four text views. The
 * setter sets a dirty bit and requests a rebind. executeBindings then clears the bits under the
 * lock and writes the texts. Views are found once by mapBindings and stored in final fields.
 */
package com.caltanix.sdk.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.account.R;

public class DdAccountBindBindingLandImpl extends DdAccountBindBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Tells mapBindings which bindings slot receives each view that has an id. Slots 6 to 9
        // come from here, and slots 0 to 5 from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fp__account_switch_account_button, 6);
        sViewsWithIds.put(R.id.fp__account_fpid, 7);
        sViewsWithIds.put(R.id.dd__account_bind_large_ly, 8);
        sViewsWithIds.put(R.id.dd__account_bind_small_ly, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public DdAccountBindBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for an array of 10 slots, enough for every tagged view and every view
        // with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DdAccountBindBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count since nothing observable is tracked. The clickable
        // email text comes from slot 5 and the social text from slot 4.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageButton) bindings[6]
            );
        // Removes the binding tags once the views are found, so those tags are free again.
        this.fpAccountBindEmailClickable.setTag(null);
        this.fpAccountBindWithSns.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Forces a full first bind, even when no bean has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2, the invalidate-all bit, which the 0x3 test in executeBindings
                // accepts.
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
        // Only the stringBean id is accepted. Any other id returns false and changes nothing.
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
        // Notifies property observers of the new stringBean before the rebind runs.
        notifyPropertyChanged(BR.stringBean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags inside the lock, so a concurrent setStringBean sets a new bit
        // and triggers a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringBeanFpAccountBindAlert = null;
        java.lang.String stringBeanFpAccountBindEmailToContinue = null;
        com.caltanix.sdk.db.bean.StringValuesBean stringBean = mStringBean;
        java.lang.String stringBeanFpAccountBindYourAccount = null;
        java.lang.String stringBeanFpAccountBindWithSns = null;

        // Accepts the bean bit 0x1 or the invalidate bit 0x2. After invalidateAll the flags are
        // 0x2, and 0x2 & 0x3 is 2, so the texts are read.
        if ((dirtyFlags & 0x3L) != 0) {

                // When the bean is null, the four strings stay null and the texts are cleared.
                if (stringBean != null) {
                    // read stringBean.fp__account_bind_alert
                    stringBeanFpAccountBindAlert = stringBean.fp__account_bind_alert;
                    // read stringBean.fp__account_bind_email_to_continue
                    stringBeanFpAccountBindEmailToContinue = stringBean.fp__account_bind_email_to_continue;
                    // read stringBean.fp__account_bind_your_account
                    stringBeanFpAccountBindYourAccount = stringBean.fp__account_bind_your_account;
                    // read stringBean.fp__account_bind_with_sns
                    stringBeanFpAccountBindWithSns = stringBean.fp__account_bind_with_sns;
                }
        }
        // Writes the texts under the same condition that read them.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountBindEmailClickable, stringBeanFpAccountBindEmailToContinue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fpAccountBindWithSns, stringBeanFpAccountBindWithSns);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stringBeanFpAccountBindYourAccount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, stringBeanFpAccountBindAlert);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, a field change never causes a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stringBean
        flag 1 (0x2L): null
    flag mapping end*/
}

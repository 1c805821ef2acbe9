package com.caltanix.sdk.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.account.R;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Binding for the default dd__account_main_login layout. */
public class DdAccountMainLoginBindingImpl extends DdAccountMainLoginBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids only take the slots after those reached through binding tags.
        sViewsWithIds.put(R.id.fp__logo, 5);
        sViewsWithIds.put(R.id.fp__account_login_large_ly, 6);
        sViewsWithIds.put(R.id.fp__account_login_small_ly, 7);
        sViewsWithIds.put(R.id.email_layout, 8);
        sViewsWithIds.put(R.id.fp__account_email_login_clickable, 9);
        sViewsWithIds.put(R.id.fp__account_register_clickable, 10);
        sViewsWithIds.put(R.id.policy_layout, 11);
        sViewsWithIds.put(R.id.policy_info, 12);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DdAccountMainLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private DdAccountMainLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[2], (LinearLayout) bindings[8], (TextView) bindings[9], (LinearLayout) bindings[6], (LinearLayout) bindings[7], (TextView) bindings[10], (TextView) bindings[3], (TextView) bindings[4], (View) bindings[5], (View) bindings[1], (TextView) bindings[12], (LinearLayout) bindings[11]);
        ddAccountExpressLoginButton.setTag(null);
        fpAccountSocialPlayWith.setTag(null);
        fpAccountWithEmal.setTag(null);
        fpText.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return mDirtyFlags != 0;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.stringBean != variableId) {
            return false;
        }
        setStringBean((StringValuesBean) variable);
        return true;
    }

    @Override
    public void setStringBean(StringValuesBean stringBean) {
        this.mStringBean = stringBean;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.stringBean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        // A null bean leaves every text null, which empties the bound views.
        StringValuesBean bean = mStringBean;
        TextViewBindingAdapter.setText(((TextView) fpText), bean == null ? null : bean.fp__account_welcome);
        TextViewBindingAdapter.setText(ddAccountExpressLoginButton, bean == null ? null : bean.fp__account_guest_login);
        TextViewBindingAdapter.setText(fpAccountSocialPlayWith, bean == null ? null : bean.fp__account_social_play_with);
        TextViewBindingAdapter.setText(fpAccountWithEmal, bean == null ? null : bean.fp__account_with_email);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

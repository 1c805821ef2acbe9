/*
 * Fills the bind-with-email screen's title, three field hints and button label from a
 * StringValuesBean. The constructor collects eight views: the root, five tagged views and two
 * views found by id. It hands six of them to the base class and keeps the title. setStringBean and
 * invalidateAll then set dirty bits under the lock and request a rebind, and executeBindings
 * serves that by writing all five texts at once.
 */
package com.caltanix.sdk.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.account.R;
import com.caltanix.sdk.db.bean.StringValuesBean;

/** Binding for the default fp__account_bind_account_with_email layout. */
public class FpAccountBindAccountWithEmailBindingImpl extends FpAccountBindAccountWithEmailBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids only take the slots after those reached through binding tags.
        sViewsWithIds.put(R.id.fp__account_bind_form, 6);
        // Slots 6 and 7 follow the five tagged views, so mapBindings is asked for eight slots in
        // all.
        sViewsWithIds.put(R.id.fp__account_bind_failed, 7);
    }
    private final TextView mboundView1;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FpAccountBindAccountWithEmailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot map: 0 root, 1 title, 2 email, 3 password, 4 confirm password, 5 button, 6 form, 7
        // failure text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private FpAccountBindAccountWithEmailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[7], (LinearLayout) bindings[6], (Button) bindings[5], (EditText) bindings[4], (EditText) bindings[2], (EditText) bindings[3]);
        // Only the tagged views have their binding tags cleared. The form and the failure text
        // were found by id and keep whatever tag they have.
        fpAccountBindWithEmailButton.setTag(null);
        fpAccountConfirmPasswordField.setTag(null);
        fpAccountEmailField.setTag(null);
        fpAccountPasswordField.setTag(null);
        mboundView1 = (TextView) bindings[1];
        mboundView1.setTag(null);
        ((View) bindings[0]).setTag(null);
        // Registers this binding on the root so it can be found from the view. invalidateAll then
        // schedules the first full rebind.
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
        // Any other variable id returns false so the caller knows it was not taken. A value that
        // is not a StringValuesBean makes the cast throw.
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
        TextViewBindingAdapter.setText(mboundView1, bean == null ? null : bean.fp__account_bind_email_to_continue);
        // Placeholders go through setHint, so a rebind never overwrites text the user has typed.
        fpAccountEmailField.setHint(bean == null ? null : bean.fp__account_email);
        fpAccountPasswordField.setHint(bean == null ? null : bean.fp__account_password);
        fpAccountConfirmPasswordField.setHint(bean == null ? null : bean.fp__account_confirm_password);
        TextViewBindingAdapter.setText(fpAccountBindWithEmailButton, bean == null ? null : bean.fp__account_bind);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

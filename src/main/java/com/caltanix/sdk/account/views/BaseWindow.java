package com.caltanix.sdk.account.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.BR;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.ResourceUtils;

/**
 * An account window: its layout, inflated on the current activity through its data binding, which
 * shows the texts of CGSdk.getStringBean(). WindowManager shows it and closes it.
 */
public abstract class BaseWindow {

    private final WindowId id;
    protected View view;
    /** The dialog WindowManager shows this window in. */
    Dialog dialog;

    public BaseWindow(WindowId id, String layoutName) {
        this.id = id;
        Activity activity = ContextUtils.getCurrentActivity();
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), ResourceUtils.getLayoutId(activity, layoutName), null, false);
        binding.setVariable(BR.stringBean, CGSdk.getStringBean());
        binding.executePendingBindings();
        view = binding.getRoot();
    }

    public WindowId getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    /**
     * Asked when the user presses back: true lets WindowManager close the window.
     */
    protected boolean canBeClosedByUser() {
        return true;
    }
}

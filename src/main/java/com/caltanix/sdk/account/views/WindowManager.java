package com.caltanix.sdk.account.views;

import android.app.Activity;
import android.app.Dialog;

import com.caltanix.sdk.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the account windows on the current activity, each in a full-screen dialog above the ones
 * already open, and keeps whether a login is running.
 */
public class WindowManager {

    private static WindowManager instance;

    /** The open windows, the top one last. */
    private final List<BaseWindow> windows = new ArrayList<>();
    private boolean isLogin;

    public static synchronized WindowManager getInstance() {
        if (instance == null) {
            instance = new WindowManager();
        }
        return instance;
    }

    public BaseWindow showWindow(WindowId id) {
        final BaseWindow window = create(id);
        final Activity activity = ContextUtils.getCurrentActivity();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // Back closes the window only when the window agrees.
                if (window.canBeClosedByUser()) {
                    closeWindow(window);
                }
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(window.getView());
        window.dialog = dialog;
        windows.add(window);
        dialog.show();
        return window;
    }

    private BaseWindow create(WindowId id) {
        switch (id) {
            case MainLogin:
                return new MainLoginWindow();
            case EmailLogin:
                return new EmailLoginWindow();
            case Register:
                return new RegisterWindow();
            case MobileLogin:
                return new MobileLoginWindow();
            case BindAccountWithEmail:
                return new BindAccountWithEmailWindow();
            case ChangePassword:
                return new ChangePasswordWindow();
            default:
                throw new IllegalArgumentException("unknown window " + id);
        }
    }

    /** The window on top, null when none is open. */
    public BaseWindow getTopWindow() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    public void closeWindow(BaseWindow window) {
        if (windows.remove(window)) {
            window.dialog.dismiss();
        }
    }

    public void closeAllWindows() {
        while (!windows.isEmpty()) {
            closeWindow(getTopWindow());
        }
    }

    /**
     * Called by CGAccount when a login has ended: a new login may start; after a success the
     * windows close, after a failure they stay for another try.
     */
    public void onLoginEnd(boolean success) {
        setIsLogin(false);
        if (success) {
            closeAllWindows();
        }
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}

package com.caltanix.sdk.account.views;

/**
 * The account windows WindowManager can show.
 */
public enum WindowId {
    MainLogin,
    EmailLogin,
    Register,
    MobileLogin,
    BindAccountWithEmail,
    ChangePassword
}

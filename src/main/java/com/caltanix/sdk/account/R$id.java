package com.caltanix.sdk.account;

/**
 * View ids the account layouts are looked up by. The fields are static but not final, so code that
 * reads them gets the current value at run time rather than a copy inlined at compile time.
 */
public abstract class R$id {
    public static int reset_password_real_layout = 2131362217;
    public static int fp__account_reset_failed = 2131362069;
    public static int fp__account_reset_password_clickable = 2131362072;
    public static int fp__account_register_button = 2131362064;
    public static int email_layout = 2131362005;
    public static int register_mobile = 2131362215;
    public static int fp__account_reset_result = 2131362074;
    public static int fp__account_fpid = 2131362053;
    public static int policy_layout = 2131362203;
    public static int policy_info = 2131362202;
    public static int fp__account_switch_account_button = 2131362077;
    public static int fp__account_bind_form = 2131362032;
    public static int fp__account_bound_info = 2131362036;
    public static int fp__account_reset_form = 2131362071;
    public static int fp__account_login_small_ly = 2131362055;
    public static int dd__account_bind_large_ly = 2131361994;
    public static int fp__logo = 2131362082;
    public static int fp__account_bind_failed = 2131362030;
    public static int dd__account_bind_small_ly = 2131361995;
    public static int fp__account_login_large_ly = 2131362054;
    public static int fp__text = 2131362083;
}

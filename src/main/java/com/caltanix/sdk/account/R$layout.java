package com.caltanix.sdk.account;

/**
 * Layout ids for the account screens. Like the view ids, these fields are not final, so readers
 * always get the value held at run time.
 */
public abstract class R$layout {
    public static int fp__account_email_login = 2131558470;
    public static int fp__account_reset_password = 2131558475;
    public static int fp__account_mobile_login = 2131558472;
    public static int fp__account_switch_to_bound_account = 2131558477;
    public static int fp__account_bound_account = 2131558467;
    public static int fp__account_switch_account = 2131558476;
    public static int fp__account_user_center = 2131558478;
    public static int fp__account_account_mismatch = 2131558464;
    public static int fp__account_change_password = 2131558468;
    public static int fp__account_bind_account_with_email = 2131558466;
    public static int fp__account_register = 2131558473;
    public static int fp__account_register_mobile = 2131558474;
    public static int dd__account_bind = 2131558460;
    public static int dd__account_main_login = 2131558461;
    public static int dd_reset_password_success_dialog = 2131558462;
}

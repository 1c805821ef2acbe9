/*
 * Each row holds one language's texts, and ORMLite maps every annotated field to a column of the
 * same name. The unique language column keeps the table to one row per language. The texts are
 * public fields, so CGDBInstance and the readers set and read them directly, with no accessors.
 */
package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The texts the account windows, toasts and bindings show, for one language. Every String field
 * other than language is a text; CGDBInstance fills each from the app's string resource of the
 * same name.
 */
@DatabaseTable(tableName = "StringValuesBean")
public class StringValuesBean implements Proguard {

    /**
     * Row key that ORMLite assigns on insert; nothing here sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Language code the row belongs to. A second row with the same code breaks the unique
     * constraint, so an existing language must be updated rather than inserted again.
     */
    @DatabaseField(unique = true)
    public String language;

    /**
     * From here on, each field name is both its column name and the name of the string resource it
     * is filled from. Renaming a field therefore changes the table's schema and the resource
     * lookup together. An added field is a new column that an existing table lacks until the table
     * is upgraded.
     */
    @DatabaseField
    public String fp__account_login;
    @DatabaseField
    public String fp__account_register;
    @DatabaseField
    public String fp__account_mainlogin_privacy_policy;
    /**
     * The dd__ fields follow the same rules as the fp__ ones; only their names differ.
     */
    @DatabaseField
    public String dd__account_large_lable_facebook;
    @DatabaseField
    public String dd__account_large_lable_google;
    @DatabaseField
    public String dd__account_large_lable_huawei;
    @DatabaseField
    public String dd__account_large_lable_twitter;
    @DatabaseField
    public String dd__account_large_lable_naver;
    @DatabaseField
    public String dd__account_large_lable_mobile;
    @DatabaseField
    public String fp__account_error_invalid_email;
    @DatabaseField
    public String fp__account_error_min_password_len;
    @DatabaseField
    public String fp__account_error_password_not_match;
    @DatabaseField
    public String fp__account_bind_alert;
    @DatabaseField
    public String fp__account_bind_email_to_continue;
    @DatabaseField
    public String fp__account_bind_your_account;
    @DatabaseField
    public String fp__account_bind_with_sns;
    @DatabaseField
    public String fp__account_welcome;
    @DatabaseField
    public String fp__account_guest_login;
    @DatabaseField
    public String fp__account_social_play_with;
    @DatabaseField
    public String fp__account_with_email;
    @DatabaseField
    public String fp__account_login_with_email;
    @DatabaseField
    public String fp__account_email;
    @DatabaseField
    public String fp__account_password;
    @DatabaseField
    public String fp__account_confirm_password;
    @DatabaseField
    public String fp__account_mobile;
    @DatabaseField
    public String fp__account_sms_code;
    @DatabaseField
    public String fp__account_send_code;
    @DatabaseField
    public String fp__account_bind;
    @DatabaseField
    public String fp__account_change_password;
    @DatabaseField
    public String fp__account_old_password;
    @DatabaseField
    public String fp__account_new_password;
    @DatabaseField
    public String fp__account_register_with_mobile;
    @DatabaseField
    public String fp__account_reset_password;
    @DatabaseField
    public String fp__account_reset_password_success;
    @DatabaseField
    public String fp__account_account_mismatch;
    @DatabaseField
    public String fp__account_bound_account;
    @DatabaseField
    public String fp__account_switch_account;
    @DatabaseField
    public String fp__account_switch_to_bound_account;
    @DatabaseField
    public String fp__account_user_center;
    @DatabaseField
    public String fp__account_error_invalid_mobile;
    @DatabaseField
    public String fp__account_error_empty_sms_code;
}

package com.caltanix.sdk.account.bean;

/**
 * What the mobile login form submits to get a login token: the phone number and the SMS code sent to it.
 */
public class MobileLoginBean {
    public String mobile;
    public String code;

    public MobileLoginBean(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
}

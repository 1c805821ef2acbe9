package com.caltanix.sdk.account.bean;

/**
 * One row of the country calling code list: the country's name and its calling code without "+".
 */
public class CountryCallingCodeBean {
    public String country_name;
    public String csc;
}

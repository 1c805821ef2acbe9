package com.caltanix.sdk.account;

/**
 * Ids of the account layouts' binding variables, as the data binding compiler generates them; the names
 * match DataBinderMapperImpl's InnerBrLookup.
 */
public class BR {
    public static final int _all = 0;

    public static final int stringBean = 1;
}

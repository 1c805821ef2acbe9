package com.caltanix.sdk.utils;

/** Request codes of the SDK's permission requests. */
public class PermissionUtil {
    /** Permission requests made for the CGID web page; CGSdk hands their result to its JS listener. */
    public static final int REQUEST_JS_CODE = 0x4A53;
}

package com.caltanix.sdk.utils;

import com.caltanix.sdk.CGSdk;

import org.json.JSONObject;

/** Values of the installed settings: the environment and the endpoints. */
public class RuntimeConstantsUtils {

    /** "sandbox" or "production". */
    public static String getEnvironment() {
        return CGSdk.getSettings().optString("environment", "production");
    }

    /** An endpoint of the settings' "endpoints" section ({server} already replaced), or null. */
    public static String getEndpoint(String name) {
        JSONObject endpoints = CGSdk.getSettings().optJSONObject("endpoints");
        return endpoints == null ? null : endpoints.optString(name, null);
    }

    public static String getPassportClientEndpoint() {
        return getEndpoint("passport_client");
    }

    public static String getPassportServerEndpoint() {
        return getEndpoint("passport_server");
    }
}

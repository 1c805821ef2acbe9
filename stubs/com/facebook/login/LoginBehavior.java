/*
 * Stand-in for the Facebook SDK (com.facebook.login): how the login screen signs in.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY
}

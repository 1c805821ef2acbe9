/*
 * Stand-in for the Facebook SDK (com.facebook.login): a successful login's token and grants.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        Set<String> granted = accessToken.getPermissions();
        return "LoginResult{user=" + accessToken.getUserId() + ", granted=" + granted + "}";
    }
}

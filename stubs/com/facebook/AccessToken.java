/*
 * Stand-in for the Facebook SDK (com.facebook): the signed-in user's access token. The current token
 * is set by a successful login (LoginManager) or by setCurrentAccessToken, and cleared by logOut.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Also sets the current Profile: the token's user, or none without a token. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
        Profile.setCurrentProfile(token == null ? null : new Profile(token.getUserId()));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}

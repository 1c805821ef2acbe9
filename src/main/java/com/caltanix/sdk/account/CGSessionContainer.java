/*
 * Abstract base for a session holder; subclasses supply opening, authentication by account type
 * with a parameter map, a Google PGS update, social user info updates and deactivation, and only
 * deActive is public.
 */
package com.caltanix.sdk.account;

import java.util.Map;

import org.json.JSONObject;

public abstract class CGSessionContainer {
    protected abstract void open();

    protected abstract void authenticate(CGAccountType type, Map params);

    protected abstract void updateGooglePGS(String GooglePGs, String validate, String playerId);

    protected abstract void authenticate(CGAccountType type, Map params, CGAccount.tryBind tryBind, boolean bindViaCgidInfoToo);

    public abstract void deActive();

    protected abstract void socialUserInfoUpdate(JSONObject SocialUserInfo);

}

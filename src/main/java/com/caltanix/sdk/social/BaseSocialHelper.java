package com.caltanix.sdk.social;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGCallback;

import org.json.JSONObject;

/**
 * Base of the social platform helpers (Facebook, ...). Each is a module CGSdk installs from its
 * settings section (initialize, lifecycle, trace data and activity results come through BaseModule);
 * the account code finds the one for a social type among CGSdk.getModules() by getPlatformName()
 * and logs in with it.
 */
public abstract class BaseSocialHelper extends BaseModule {
    /** Set by initialize once the platform SDK is up and the section is read. */
    protected boolean helperInitialized = false;
    /** The module's settings section as initialize received it. */
    protected JSONObject helperConfig;

    /** Signs in; onSuccess gets the user's SocialUser.toJson(). */
    public abstract void login(CGCallback callback);

    /** Reads the signed-in user's profile again; onSuccess gets SocialUser.toJson(). */
    public abstract void userUpdate(CGCallback callback);

    public abstract void logout();

    public abstract boolean isUserLoggedIn();

    /** The platform string of the social type, as CGAccountType.getSocialPlatform() names it ("fb"). */
    public abstract String getPlatformName();

    public boolean isHelperInitialized() {
        return helperInitialized;
    }
}

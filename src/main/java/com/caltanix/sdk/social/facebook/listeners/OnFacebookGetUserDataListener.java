/*
 * Gets the SocialUser on success, or the CGError that stopped the read.
 */
package com.caltanix.sdk.social.facebook.listeners;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.social.SocialUser;

/** The signed-in user of CGFacebookHelper.getUserData. */
public interface OnFacebookGetUserDataListener {
    void onSuccess(SocialUser user);

    void onError(CGError error);
}

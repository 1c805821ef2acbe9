package com.caltanix.sdk.social.facebook.listeners;

import com.caltanix.sdk.CGError;

/** Result of CGFacebookHelper.askPermission and the deprecated ask*Permission calls. */
public interface OnFacebookAskPermissionListener {
    void onSuccess();

    void onError(CGError error);
}

package com.caltanix.sdk.social.facebook.listeners;

import com.caltanix.sdk.CGError;

/** The post id of a share made by CGFacebookHelper, or why it failed. */
public interface OnFacebookShareListener {
    void onSuccess(String postId);

    void onError(CGError error);
}

package com.caltanix.sdk.social.facebook.listeners;

/** Told when CGFacebookHelper.gamingShareUploadPhoto's upload has completed. */
public interface OnFacebookGamingImageShareListener {
    void onImageUpLoadCompleted();
}

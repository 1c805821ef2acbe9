package com.caltanix.sdk.social.facebook.listeners;

/** Told when CGFacebookHelper.gamingShareUploadPhoto's upload has ended, also when it failed. */
public interface OnFacebookGamingImageShareListener {
    void onImageUpLoadCompleted();
}

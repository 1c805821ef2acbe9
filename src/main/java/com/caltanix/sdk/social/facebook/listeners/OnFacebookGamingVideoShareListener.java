package com.caltanix.sdk.social.facebook.listeners;

/** Progress (percent) and completion of CGFacebookHelper.gamingShareUploadVideo. */
public interface OnFacebookGamingVideoShareListener {
    void onProgress(int percent);

    void onVideoUpLoadCompleted();
}

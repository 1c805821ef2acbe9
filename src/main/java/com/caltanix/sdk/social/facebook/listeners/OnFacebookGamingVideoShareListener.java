package com.caltanix.sdk.social.facebook.listeners;

/** Progress (percent) and end of CGFacebookHelper.gamingShareUploadVideo, also when it failed. */
public interface OnFacebookGamingVideoShareListener {
    void onProgress(int percent);

    void onVideoUpLoadCompleted();
}

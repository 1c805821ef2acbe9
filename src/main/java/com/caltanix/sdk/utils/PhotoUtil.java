/*
 * Holds a single pending callback. setOpenGalleryCallBackIntent stores it, openGallery starts the
 * picker with REQUEST_CODE_GALLERY, and onActivityResult calls it once with the result.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the gallery for the CGID page's file chooser and hands the picked image's intent (null
 * when nothing was picked) to the callback; CGSdk.onActivityResult feeds it.
 */
public class PhotoUtil {
    public static final int REQUEST_CODE_GALLERY = 0x5048;
    private static final PhotoUtil instance = new PhotoUtil();
    private OpenGalleryCallBackIntent openGalleryCallBackIntent;

    public interface OpenGalleryCallBackIntent {
        void openGalleryCallBackIntent(Intent intent);
    }

    public static PhotoUtil getInstance() {
        return instance;
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    public void setOpenGalleryCallBackIntent(OpenGalleryCallBackIntent callBack) {
        this.openGalleryCallBackIntent = callBack;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or results with no callback waiting, are ignored and
        // leave any stored callback in place.
        if (requestCode != REQUEST_CODE_GALLERY || openGalleryCallBackIntent == null) {
            return;
        }
        OpenGalleryCallBackIntent callBack = openGalleryCallBackIntent;
        // Cleared before the call, so each callback answers one pick and may register a new
        // callback from inside itself; a cancelled pick passes null.
        openGalleryCallBackIntent = null;
        callBack.openGalleryCallBackIntent(resultCode == Activity.RESULT_OK ? intent : null);
    }
}

/*
 * Stand-in for the Facebook SDK (com.facebook.gamingservices): uploads an image to the player's gaming
 * media library, here a POST of the image's caption and size to the stand-in Graph's "me/photos"
 * (answer: the new media id). The media dialog the SDK can open afterwards is not shown.
 */
package com.facebook.gamingservices;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GamingImageUploader {
    private final Context context;

    public GamingImageUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri imageUri, boolean shouldLaunchMediaDialog,
                                     GraphRequest.Callback callback) throws FileNotFoundException {
        Bundle params = new Bundle();
        params.putString("caption", caption);
        params.putLong("size", length(context, imageUri));
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/photos", params, HttpMethod.POST, callback).executeAsync();
    }

    /** The byte count of the media the uri names; FileNotFoundException when it can't be opened. */
    static long length(Context context, Uri uri) throws FileNotFoundException {
        try (InputStream in = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? context.getContentResolver().openInputStream(uri) : new FileInputStream(uri.getPath())) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            long length = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                length += n;
            }
            return length;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}

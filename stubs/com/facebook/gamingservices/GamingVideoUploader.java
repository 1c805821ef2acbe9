/*
 * Stand-in for the Facebook SDK (com.facebook.gamingservices): uploads a video to the player's gaming
 * media library in 1 MiB chunks, here a POST to the stand-in Graph's "me/videos"; progress is reported
 * per chunk, and completion as {"success": true, "video_id": id} (or the Graph error).
 */
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;

public class GamingVideoUploader {
    private static final long CHUNK = 1024 * 1024;
    private final Context context;

    public GamingVideoUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri videoUri, GraphRequest.OnProgressCallback callback)
            throws FileNotFoundException {
        long size = GamingImageUploader.length(context, videoUri);
        Bundle params = new Bundle();
        params.putString("caption", caption);
        params.putLong("size", size);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/videos", params, HttpMethod.POST, response -> {
            if (response.getError() == null) {
                for (long sent = Math.min(CHUNK, size); ; sent = Math.min(sent + CHUNK, size)) {
                    callback.onProgress(sent, size);
                    if (sent >= size) {
                        break;
                    }
                }
                try {
                    response = new GraphResponse(new JSONObject().put("success", true)
                            .put("video_id", response.getJSONObject().getString("id")), null);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            callback.onCompleted(response);
        }).executeAsync();
    }
}

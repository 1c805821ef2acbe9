package com.caltanix.sdk;

import org.json.JSONObject;

/** Result of an asynchronous SDK call: a JSON result or a CGError. */
public interface CGCallback {
    void onSuccess(JSONObject result);

    void onError(CGError error);
}

package com.caltanix.sdk.internal;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/** An unsigned POST of the parameters as a JSON body, answered with a JSON object. */
public class CGJsonCommonRequest extends JsonObjectRequest {
    public CGJsonCommonRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, new JSONObject(params), listener, errorListener);
    }
}

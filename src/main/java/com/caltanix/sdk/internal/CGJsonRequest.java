/*
 * Builds a Volley request that sends its map as form fields, adds an optional Authorization header
 * and turns the reply into a JSONObject for the listener. The caller constructs it, calls setAuth
 * and then queues it. Volley then calls getParams and getHeaders to send it, and
 * parseNetworkResponse and deliverResponse to answer.
 */
package com.caltanix.sdk.internal;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A signed POST of form parameters whose answer is a JSON object. The signature set with setAuth
 * goes in the Authorization header.
 */
public class CGJsonRequest extends Request<JSONObject> {
    /**
     * Raw map whose keys and values may be of any type; they are turned to text only when
     * getParams runs.
     */
    private final Map parameters;
    private final Response.Listener<JSONObject> listener;
    private String auth;

    public CGJsonRequest(String url, Map parameters, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        // A null map becomes an empty one, so getParams never meets null and the body is simply
        // empty.
        this.parameters = parameters == null ? new HashMap() : parameters;
        this.listener = listener;
    }

    /**
     * Call this before queuing, since Volley reads the headers when it sends; a null auth leaves
     * the header off.
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        for (Object entry : parameters.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // String.valueOf writes a null key or value as the text "null".
            params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is copied because the base class may return an unmodifiable map.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (auth != null) {
            headers.put("Authorization", auth);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                // not JSON at all (a gateway's page): handed on empty, so the listener's own parse checks answer
                json = new JSONObject();
            }
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}

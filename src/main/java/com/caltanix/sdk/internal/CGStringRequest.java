/*
 * Volley string request that carries caller-made JSON text as its body and hands the raw reply
 * text to the listener.
 */
package com.caltanix.sdk.internal;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/** A request with a JSON text body (POST unless a method is given), answered with text. */
public class CGStringRequest extends StringRequest {
    private final String body;

    public CGStringRequest(String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, body, listener, errorListener);
    }

    public CGStringRequest(int method, String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null or empty body means no body is sent at all; otherwise the text goes out as UTF-8
        // bytes, matching the declared charset.
        return body == null || body.isEmpty() ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Both calls queue a Volley request through NetworkUtils and report through one OnRequestListener.
 * requestLink reuses CGJsonCommonRequest. uploadImage reads the whole file into memory and queues
 * the private UploadRequest, which writes a single-part multipart body and parses the reply
 * itself. Every network failure goes through failed, so the listener sees the same error code
 * whatever went wrong.
 */
package com.caltanix.sdk.social.facebook;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.internal.CGJsonCommonRequest;
import com.caltanix.sdk.utils.NetworkUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The link service calls of CGFacebookHelper: short links and payloads (requestLink) and the share
 * image upload (uploadImage). Answers arrive on the main thread; a failed call gives
 * FacebookSendRequestError with the cause as extra.
 */
public class CGFacebookRequestHelper {

    /**
     * Exactly one of these methods is called for each request.
     */
    public interface OnRequestListener {
        void onSuccess(JSONObject response);

        void onError(CGError error);
    }

    /** POSTs the parameters as a JSON body; the answer's JSON goes to onSuccess. */
    public static void requestLink(String url, Map<String, String> params, OnRequestListener listener) {
        // Volley's success listener is the listener's onSuccess; its error listener maps the
        // VolleyError through failed first.
        NetworkUtils.add(new CGJsonCommonRequest(url, params, listener::onSuccess,
                error -> listener.onError(failed(error))));
    }

    /** POSTs the file as multipart/form-data (field "file"); the answer's JSON goes to onSuccess. */
    public static void uploadImage(File file, String url, OnRequestListener listener) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // try-with-resources closes the file even when a read fails.
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                content.write(chunk, 0, n);
            }
        } catch (IOException e) {
            // A read failure is reported at once on the caller's thread, and nothing is sent.
            listener.onError(CGError.createExtraError(CGError.FacebookSendRequestError.getErrCode(), e.getMessage()));
            return;
        }
        NetworkUtils.add(new UploadRequest(url, file.getName(), content.toByteArray(), listener));
    }

    private static CGError failed(VolleyError error) {
        // The extra is the status code when the server answered, for example "HTTP 500". Otherwise
        // it is the error's own text, as for a timeout or no connection.
        String cause = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
        return CGError.createExtraError(CGError.FacebookSendRequestError.getErrCode(), cause);
    }

    private static class UploadRequest extends Request<JSONObject> {
        private static final String BOUNDARY = "----cgsdk-upload-boundary";
        private final String fileName;
        private final byte[] content;
        private final OnRequestListener listener;

        UploadRequest(String url, String fileName, byte[] content, OnRequestListener listener) {
            super(Method.POST, url, error -> listener.onError(failed(error)));
            this.fileName = fileName;
            this.content = content;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The part head is the boundary line, a disposition naming field file and the file's
            // name, a content type, then a blank line before the bytes.
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            byte[] start = head.getBytes(StandardCharsets.UTF_8);
            // The closing boundary ends with two extra dashes, which marks the end of the
            // multipart body.
            byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
            body.write(start, 0, start.length);
            body.write(content, 0, content.length);
            body.write(end, 0, end.length);
            return body.toByteArray();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // A reply that is not a JSON object throws here and becomes a ParseError. failed
                // then finds no status and uses the error's text.
                return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onSuccess(response);
        }
    }
}

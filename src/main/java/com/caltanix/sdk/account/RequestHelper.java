/*
 * Builds and sends signed account-center requests and turns the replies into listener callbacks.
 * request() first fills the caller's map with language, device and game fields through
 * buildBaseParameters, adds a service_name, and signs the finished map. It then queues the request
 * through NetworkUtils. A reply whose status is 1 goes to onSuccess with its "data" object, and
 * any other status becomes a CGError picked from the "error" code. Unparseable replies and
 * transport failures map to two fixed CGError values. The caller's map is changed in place, so it
 * must be mutable and should not be reused for another call.
 */
package com.caltanix.sdk.account;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestHelper {
    private static final String LOG_TAG = "RequestHelper";

    public interface OnRequestListener {
        void onSuccess(JSONObject jo);

        void onError(CGError error);
    }

    // 默认非服务端接口
    public static void request(Map parameters, RequestHelper.OnRequestListener listener) {
        request(parameters, false, listener);
    }

    /**
     * isServer picks the passport server endpoint over the client endpoint; the listener is called
     * once, on the network callback, with either the data object or a CGError.
     */
    public static void request(Map parameters, boolean isServer, RequestHelper.OnRequestListener listener) {
        // Runs before logging and signing so both see the device and game fields.
        buildBaseParameters(parameters);

        String url = isServer ? RuntimeConstantsUtils.getPassportServerEndpoint() : RuntimeConstantsUtils.getPassportClientEndpoint();

        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("Request URL: %s \n Request parameters: %s", url, parameters));

        //把要调用的账号中心方法名设为服务名
        String service_name = "passport-request";
        // The account method name doubles as service_name, e.g. method "login" gives service_name
        // "login"; without a method key the generic "passport-request" is used.
        if (parameters.containsKey("method")) {
            service_name = (String) parameters.get("method");
        }
        // Added before makeSignatureV3 below, so the signature covers this key too.
        parameters.put("service_name", service_name);

        CGJsonRequest jsonObjectRequest = new CGJsonRequest(
                url,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A missing or non-integer status throws JSONException and ends in
                            // FailedToParseAccountResponse rather than an error code.
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "json request callback response = " + jsonObject.toString());
                                listener.onSuccess(jsonObject.getJSONObject("data"));
                            } else {
                                int error = jsonObject.getInt("error");
                                // Error 9 has a dedicated CGError, error 8 carries the reply's
                                // data object as extra text, and every other code goes through
                                // CGError.fromCode.
                                if (error == 9) {
                                    listener.onError(CGError.IpStateLocked);
                                } else if (error == 8) {
                                    JSONObject extraData = jsonObject.getJSONObject("data");
                                    CGError cgError = CGError.createExtraError(error, extraData.toString());
                                    listener.onError(cgError);
                                } else {
                                    listener.onError(CGError.fromCode(error));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(CGError.FailedToParseAccountResponse);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        listener.onError(CGError.FailedToConnectToAccountServer);
                    }
                });

        // Signed only after every parameter has been added; adding keys after this line would
        // leave them outside the signature.
        jsonObjectRequest.setAuth(ContextUtils.makeSignatureV3(parameters));

        // 20 second timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        NetworkUtils.add(jsonObjectRequest);
    }

    /**
     * Adds device and game identity fields to the map. game_id is always set, but the three device
     * keys are only added when an Android ID is available.
     */
    private static void buildBaseParameters(Map parameters) {
        Activity activity = ContextUtils.getCurrentActivity();

        // A caller-supplied "l" is kept; only a missing language is filled from the default
        // locale.
        if (!parameters.containsKey("l")) {
            String language = DeviceUtils.getLanguage(Locale.getDefault());
            parameters.put("l", language);
        }

        String android_id = DeviceUtils.getAndroidId(activity);
        String mac_address = DeviceUtils.getMacAddress(activity);
        // Android ID "a1" and MAC "m2" give "a1m2"; with no MAC it is just "a1"; with no Android
        // ID it is null.
        String origin_guid = android_id != null ? (mac_address != null ? android_id + mac_address : android_id) : null;
        if (android_id != null) {
            parameters.put("android_id", android_id);
            // Inside this branch origin_guid is never null, since a non-null android_id always
            // produces one.
            if (origin_guid != null) {
                parameters.put("origin_guid", DeviceUtils.md5(origin_guid));
            }

            // The stored GUID is looked up or created from the raw, unhashed origin_guid, not from
            // the MD5 sent as origin_guid.
            parameters.put("guid", LocalStorageUtils.retrieveOrCreateGuid(activity, origin_guid));
        }
        parameters.put("game_id", ContextUtils.getGameId());
    }
}

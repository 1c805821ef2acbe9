/*
 * Sends HTTP requests to the CGID service and to CDN URLs and reports each result through a
 * one-shot callback. The base URL comes from CGIdHelper's configured server URL. When that is
 * empty, the built-in template is filled with "sandbox" or "prod" from the runtime environment,
 * and the path is appended. apiRequest delivers the reply as a JSON string and apiRequestJson
 * delivers it as a JSONObject. Transport failures on every request are turned into the same
 * {"status":"0","data":{"code","msg"}} shape built by getErrorJson. checkCode and unreadMessage
 * are thin wrappers over apiRequest.
 */
package com.caltanix.sdk.account.cgid;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CGIDRequest {

    public interface Callback{
        void callback(String msg);
    }

    public interface JSONCallback{
        void callback(JSONObject msg);
    }

    // 默认服务地址模板，%s 为环境名
    private static final String CGID_URL_TEMPLATE = "https://cgid-%s.game-platform.example";
    /**
     * Shared across calls and overwritten at the start of every apiRequest and apiRequestJson, so
     * its value reflects the last call made.
     */
    private static String cgid_url = CGID_URL_TEMPLATE;
    /**
     * Calls back with the reply's data object as text only when status is "1" and data exists, and
     * with the raw message when it cannot be parsed; any other reply, including the error JSON
     * from a failed connection, produces no callback.
     */
    public static void checkCode(HashMap params, Callback callback){

        String path = "/api/check/code";

        apiRequest(path, params, new CGIDRequest.Callback() {
            @Override
            public void callback(String msg) {

                try {
                    JSONObject obj = new JSONObject(msg);

                    JSONObject payload = new JSONObject();
                    // getString turns a numeric 1 into "1", so both numeric and string statuses
                    // match.
                    if(obj.has("status")&&"1".equals(obj.getString("status"))){
                        if(obj.has("data")){
                            payload = obj.getJSONObject("data");
                            if(callback!=null){
                                callback.callback(payload.toString());
                            }
                        }
                    }

                    LogUtil.terminal(new CGNormalReportLog.Builder("CGIDRequest", CGNormalReportLog.ACCOUNT_MODULE)
                        .module(CGNormalReportLog.ACCOUNT_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("checkCode:"+msg)
                        .build());

                } catch (JSONException e) {
                    e.printStackTrace();

                    LogUtil.terminal(new CGNormalReportLog.Builder("CGIDRequest", CGNormalReportLog.ACCOUNT_MODULE)
                            .module(CGNormalReportLog.ACCOUNT_MODULE)
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("checkCode fail:"+e.toString())
                            .build());

                    if(callback!=null){
                        callback.callback(msg);
                    }
                }
            }
        });

    }


    public static void unreadMessage(String cgid, Callback callback)
    {
        // An empty cgid returns at once without calling the callback.
        if(TextUtils.isEmpty(cgid))return;

        String path = "/api/account/unread_message";

        HashMap params = new HashMap();
        params.put("cgid",cgid);

        apiRequest(path, params, callback);

    }


    /**
     * Signs the parameters and queues the request; on success the whole reply is passed on as text
     * whatever its status, and on failure the callback gets getErrorJson text with status "0".
     */
    public static void apiRequest(String path, final Map parameters, final Callback callback){
        cgid_url = CGIdHelper.getInstance().getCgidSeverUrl();
        // With no configured server URL, the sandbox environment fills the template with
        // "sandbox"; any other environment gets "prod".
        if(TextUtils.isEmpty(cgid_url)){
            String environment = "prod";
            if(RuntimeConstantsUtils.getEnvironment().equals("sandbox")){
                environment = "sandbox";
            }
            cgid_url = String.format(CGID_URL_TEMPLATE, environment);
        }
        // Paths start with "/", so both the fallback and a configured base have the path appended
        // directly.
        String url = cgid_url+path;
        // When a server URL is configured this gives the same URL as above, since cgid_url already
        // holds it.
        if(!TextUtils.isEmpty(CGIdHelper.getInstance().getCgidSeverUrl())){
            url = CGIdHelper.getInstance().getCgidSeverUrl()+path;
        }


        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s", url, parameters));

        final String finalUrl = url;
        CGJsonRequest jsonObjectRequest = new CGJsonRequest(
                finalUrl,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s \n Request success：%s", finalUrl, parameters, jsonObject.toString()));

                        if(callback!=null)callback.callback(jsonObject.toString());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s \n Request fail：%s", finalUrl, parameters, volleyError.toString()));

                        if(callback!=null){
                            CGError err = CGError.FailedToConnectToAccountServer;
                            // Stores the Volley error text on the CGError so it appears as "msg"
                            // in the error JSON.
                            err.setExtra(volleyError.toString());
                            callback.callback(getErrorJson(err).toString());
                        }
                    }
                }
        );

        jsonObjectRequest.setAuth(ContextUtils.makeSignatureV3(parameters));

        // 20 second timeout per attempt, with Volley's default retries and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        NetworkUtils.add(jsonObjectRequest);

    }

    /**
     * Same URL selection, signing and timeout as apiRequest, but the reply and the error JSON are
     * passed as JSONObject instead of text.
     */
    public static void apiRequestJson(String path, final Map parameters, final JSONCallback callback){
        cgid_url = CGIdHelper.getInstance().getCgidSeverUrl();
        if(TextUtils.isEmpty(cgid_url)){
            String environment = "prod";
            if(RuntimeConstantsUtils.getEnvironment().equals("sandbox")){
                environment = "sandbox";
            }
            cgid_url = String.format(CGID_URL_TEMPLATE, environment);
        }
        String url = cgid_url+path;
        if(!TextUtils.isEmpty(CGIdHelper.getInstance().getCgidSeverUrl())){
            url = CGIdHelper.getInstance().getCgidSeverUrl()+path;
        }


        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s", url, parameters));

        final String finalUrl = url;
        CGJsonRequest jsonObjectRequest = new CGJsonRequest(
                finalUrl,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s \n Request success：%s", finalUrl, parameters, jsonObject.toString()));

                        if(callback!=null)callback.callback(jsonObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s \n Request fail：%s", finalUrl, parameters, volleyError.toString()));

                        if(callback!=null){
                            CGError err = CGError.FailedToConnectToAccountServer;
                            err.setExtra(volleyError.toString());

                            callback.callback(getErrorJson(err));
                        }
                    }
                }
        );

        jsonObjectRequest.setAuth(ContextUtils.makeSignatureV3(parameters));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        NetworkUtils.add(jsonObjectRequest);

    }

    /**
     * Sends an unsigned GET with an empty body to a full URL and always calls back on success with
     * {"cdn_url": url}. A "data" key is added only when the body parses as JSON.
     */
    public static void cdnRequest(String finalUrl, final JSONCallback callback){

        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s", finalUrl, ""));

        Request stringRequest = new CGStringRequest(
                Request.Method.GET,
                finalUrl,
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s \n Request success：%s", finalUrl, "", response));
                        JSONObject jsonObject = null;
                        JSONArray jsonArray = null;
                        // 响应可能是JSON对象或JSON数组
                        try {
                            // An object is tried first and an array second, so a body of "[1,2]"
                            // yields "data":[1,2], and a body that is neither leaves "data" out.
                            jsonObject = new JSONObject(response);
                        } catch (Exception e){
                            try {
                                jsonArray = new JSONArray(response);
                            } catch (Exception e1){

                            }
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("cdn_url", finalUrl);
                            if(jsonObject!=null) object.put("data", jsonObject);
                            if(jsonArray!=null) object.put("data", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(callback != null) callback.callback(object);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGIDRequest", String.format("Request URL: %s \n Request parameters: %s \n Request fail：%s", finalUrl, "", volleyError.toString()));

                        if(callback!=null){
                            CGError err = CGError.FailedToConnectToAccountServer;
                            err.setExtra(volleyError.toString());
                            callback.callback(getErrorJson(err));
                        }
                    }
                }
        );
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        NetworkUtils.add(stringRequest);

    }

    /**
     * Builds the failure reply {"status":"0","data":{"code": error code,"msg": extra text}}, with
     * status as a string so string comparisons against "1" treat it as a failure.
     */
    public static JSONObject getErrorJson(CGError error){
        JSONObject res = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("code", error.getErrCode());
            data.put("msg", error.getExtra());
            res.put("data", data);
            res.put("status", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns "sandbox" only when the runtime environment is exactly "sandbox"; every other value
     * maps to "prod", the same rule the request methods use for the fallback URL.
     */
    public static String getEnvironment() {
        String environment = "prod";
        if (RuntimeConstantsUtils.getEnvironment().equals("sandbox")) {
            environment = "sandbox";
        }
        return environment;
    }
}

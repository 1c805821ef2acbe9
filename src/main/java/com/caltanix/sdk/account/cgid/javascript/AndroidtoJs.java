/*
 * Bridges a web page shown in a CGIdWebViewDialog with the SDK. JavaScript calls NotifyToSDK with
 * a JSON string holding an event path and a payload. Events whose first path segment is "api"
 * become network requests, and "/local_api/..." events are answered from SDK state, local storage,
 * permission checks or actions. Replies are wrapped by CGIDCommonUtils.getMsg with their event
 * name and pushed back through sendMessageToWeb. Some branches reply at once, some later from a
 * callback, and some never; register and info lookups also update shared CGIdHelper state.
 */
package com.caltanix.sdk.account.cgid.javascript;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.account.RequestHelper;
import com.caltanix.sdk.account.cgid.CGIDCommonUtils;
import com.caltanix.sdk.account.cgid.CGIDRequest;
import com.caltanix.sdk.account.cgid.CGIdHelper;
import com.caltanix.sdk.account.cgid.CGIdWebViewDialog;
import com.caltanix.sdk.account.cgid.bean.CGIDInfoBean;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.PermissionUtil;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one dialog and holds no other state, so every reply goes back to the dialog
 * passed in at construction.
 */
public class AndroidtoJs implements Proguard {

    /**
     * Target for every reply; when it is null, sendMessageToWeb drops the message without logging
     * it.
     */
    private CGIdWebViewDialog dialog;

    private static final String TAG = "AndroidtoJs";

    public AndroidtoJs(CGIdWebViewDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 注意：
     * 1、要和js中的接口名一致
     */
    @JavascriptInterface
    public void NotifyToSDK(String data) {
        // The raw text is logged before parsing, so messages that fail to parse are still
        // recorded.
        LogUtil.terminal(new CGNormalReportLog.Builder(TAG, CGNormalReportLog.ACCOUNT_MODULE)
                .module(CGNormalReportLog.ACCOUNT_MODULE)
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .logs("NotifyToSDK:" + data)
                .build());

        // getString throws when "event" or "payload" is missing, and the catch below then drops
        // the message with no reply. Because the payload is read back as text, notifyToWeb parses
        // it a second time.
        try {
            JSONObject json = new JSONObject(data);
            String event = json.getString("event");
            String payload = json.getString("payload");
            notifyToWeb(event, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理本地request方法
     */
    private void notifyToWeb(String event, String payload) {
        // msg stays null in branches that reply later or never, and that null suppresses the send
        // at the end of the method.
        JSONObject msg = null;
        JSONObject payloadJson = null;
        // The event is a path, so "/api/register".split("/") gives ["", "api", "register"], and
        // index 1 holds the first real segment.
        String[] pathSegments = event.split("/");
        // If the payload does not parse as an object, payloadJson stays null, and the branches
        // below treat that as having no payload.
        if (!TextUtils.isEmpty(payload)) {
            try {
                payloadJson = new JSONObject(payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // API events skip the local switch; the reply is built in checkApi once the request calls
        // back. A null payloadJson sends null parameters.
        if ("api".equals(pathSegments[1])) {
            CGIDRequest.apiRequestJson(event, payloadJson == null ? null : CGIDCommonUtils.jsonToMap(payloadJson), new CGIDRequest.JSONCallback() {
                @Override
                public void callback(JSONObject json) {
                    checkApi(event, json);
                }
            });
            return;
        }
        // Default reply body, which is empty unless a branch fills or replaces it.
        JSONObject jsonObject = new JSONObject();
        switch (event) {

            case "/local_api/game_info":
                try {
                    jsonObject.put("fpid", CGSession.getInstance().getFpid());
                    jsonObject.put("game_id", ContextUtils.getGameId());
                    String language = CGSdk.getGameLanguageCode();
                    // Converts SDK language codes to the web's form: "zh_CN" becomes "zh-CN",
                    // "zh_TW" becomes "zh-TW" and "in" becomes "id". Any other code passes through
                    // unchanged.
                    if (language.equals("zh_CN")) {
                        language = "zh-CN";
                    } else if (language.equals("zh_TW")) {
                        language = "zh-TW";
                    } else if (language.equals("in")) {
                        language = "id";
                    }
                    jsonObject.put("language", language);
                    jsonObject.put("os", "android");
                    jsonObject.put("cdn_url", CGIdHelper.getInstance().getCgidResourceUrl());
                    jsonObject.put("environment", RuntimeConstantsUtils.getEnvironment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg = CGIDCommonUtils.getMsg(event, jsonObject);
                break;
            // The reply for this event is sent later by cdnRequest's callback. Without a payload,
            // nothing is sent at all.
            case "/local_api/cdn_request":
                if (payloadJson != null) {
                    String cdnUrl = payloadJson.optString("cdn_url");
                    cdnRequest(cdnUrl);
                }
                break;
            // Opens the link in the current activity and sends no reply.
            case "/local_api/open_deep_link":
                if (payloadJson != null) {
                    String url = payloadJson.optString("deep_link");
                    CGIDCommonUtils.openDeepLink(ContextUtils.getCurrentActivity(), url);
                }
                break;
            // close_type defaults to 0 when the key is absent. The web view is closed even when
            // there is no payload.
            case "/local_api/cgid_UI_close":
                if (payloadJson != null) {
                    int closeType = payloadJson.optInt("close_type", 0);
                    CGIdHelper.getInstance().setCGIDUIClose(closeType);
                }
                CGIdHelper.getInstance().closeWebView();
                break;
            case "/local_api/inquire_cgid_info":
                // If stored info is empty or fails to parse, jsonObject remains the empty object,
                // so the page still gets a reply with an empty body.
                String cgidInfo = LocalStorageUtils.retrieve(ContextUtils.getCurrentActivity(),
                        CGIdHelper.CG_LOCAL_CGID_INFO, "");
                try {
                    if (!TextUtils.isEmpty(cgidInfo)) {
                        jsonObject = new JSONObject(cgidInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg = CGIDCommonUtils.getMsg("/local_api/inquire_cgid_info", jsonObject);
                break;
            case "/local_api/inquire_normal":
                // This branch parses the raw payload as an array rather than using payloadJson.
                // When the payload is not an array, msg stays null and no reply is sent.
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject normal = null;
                if (jsonArray != null) {
                    normal = CGIDCommonUtils.getNormal(ContextUtils.getCurrentActivity(), jsonArray);
                    msg = CGIDCommonUtils.getMsg("/local_api/inquire_normal", normal);
                }
                break;
            // Status "1" is sent after saving. Status "0" is sent when the payload was missing or
            // was not an object.
            case "/local_api/save_normal":
                try {
                    if (payloadJson != null) {
                        CGIDCommonUtils.saveNormal(ContextUtils.getCurrentActivity(), payloadJson);
                        jsonObject.put("status", "1");
                    } else {
                        jsonObject.put("status", "0");
                    }
                    msg = CGIDCommonUtils.getMsg("/local_api/save_normal", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/local_api/inquire_platform_type":
                // A null list gives a reply without the "platform_types" key, rather than no
                // reply.
                List<String> bindListFromConfig = CGSdk.getSocialBindList();
                if (bindListFromConfig != null) {
                    JSONArray array = new JSONArray(bindListFromConfig);
                    try {
                        jsonObject.put("platform_types", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                msg = CGIDCommonUtils.getMsg("/local_api/inquire_platform_type", jsonObject);
                break;
            // Logs out, then clears the locally stored info; the page gets no reply.
            case "/local_api/cgid_logout":
                CGIdHelper.getInstance().CaltaNixCgidLogout();
                CGIdHelper.getInstance().clearLocalCGidIfo();
                break;
            case "/local_api/screen_safe_area":
                // Replaces the default body with the notch parameters and adds the dialog's static
                // width and height to them.
                jsonObject = SystemUtil.getNotchParams(ContextUtils.getCurrentActivity());
                try {
                    jsonObject.put("width", CGIdWebViewDialog.width);
                    jsonObject.put("height", CGIdWebViewDialog.height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg = CGIDCommonUtils.getMsg("/local_api/screen_safe_area", jsonObject);
                break;
            case "/local_api/cgid_switch":
                // With switch_type "1" and both an id and a token, login runs on the UI thread,
                // with the cgidSwitchLogin flag set first. The inner break skips clearing even
                // when the id or token is empty. Any other switch_type clears local info. No reply
                // is sent on either path.
                if (payloadJson != null) {
                    String switchType = payloadJson.optString("switch_type");
                    if ("1".equals(switchType)) {
                        String socialId = payloadJson.optString("cg_social_id");
                        String accessToken = payloadJson.optString("access_token");
                        if (!TextUtils.isEmpty(socialId) && !TextUtils.isEmpty(accessToken)) {
                            ContextUtils.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CGIdHelper.cgidSwitchLogin = true;
                                    CGAccount.getInstance().tryBindElseLoginCgid(socialId, accessToken);
                                }
                            });
                        }
                        break;
                    }
                    CGIdHelper.getInstance().clearLocalCGidIfo();
                }
                break;
            case "/local_api/permission_granted":
                if (payloadJson != null) {
                    String permission = payloadJson.optString("permission");
                    // Android 13+ replaces the storage read permission with the media images one
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && "android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
                        permission = "android.permission.READ_MEDIA_IMAGES";
                    }
                    try {
                        jsonObject.put("permission", permission);
                        // An already granted permission replies "1" at once through the shared
                        // send at the end of the method.
                        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(ContextUtils.getCurrentActivity()), permission) == PackageManager.PERMISSION_GRANTED) {
                            jsonObject.put("permission_status", "1");
                        } else {
                            // Effectively final copies are needed so the anonymous listener can
                            // capture these values.
                            String finalPermission = permission;
                            JSONObject finalJson = jsonObject;
                            // The listener is registered before the request is made, so that the
                            // result can reach it; it builds and sends the reply itself.
                            CGSdk.registerRequestPermissionListenerForJs(new CGSdk.OnRequestPermissionListener() {
                                @Override
                                public void onRequestPermissionResult(HashMap<String, Integer> result) {
                                    try {
                                        // A null result map, or any status other than granted, is
                                        // reported as "0".
                                        if (result != null
                                                && result.get(finalPermission) == PackageManager.PERMISSION_GRANTED) {
                                            finalJson.put("permission_status", "1");
                                        } else {
                                            finalJson.put("permission_status", "0");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject msg = CGIDCommonUtils.getMsg(event, finalJson);
                                    sendMessageToWeb(msg);
                                }
                            });
                            ActivityCompat.requestPermissions(ContextUtils.getCurrentActivity(),
                                    new String[]{permission}, PermissionUtil.REQUEST_JS_CODE);
                            // Returning here skips the immediate reply, because the listener will
                            // answer once the user responds.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A missing payload yields a reply with an empty body.
                msg = CGIDCommonUtils.getMsg(event, jsonObject);
                break;
            case "/local_api/bi_event":
                if (payloadJson != null) {
                    // Forwards the page's event name and data as an sdk_collection report; no
                    // reply is sent.
                    String event_name = payloadJson.optString("event_name");
                    String event_data = payloadJson.optString("event_data");
                    CGBi.getInstance().sdkInnerEventReport(event_name,
                            CGBi.BiSingleEventName.sdk_collection, event_data);
                }
                break;
            default:
                break;
        }
        if (msg != null) {
            sendMessageToWeb(msg);
        }
    }


    /**
     * JavaScript interface calls arrive off the main thread, so delivery to the dialog is posted
     * to the current activity's UI thread. The null check on dialog also runs there.
     */
    private void sendMessageToWeb(final JSONObject msg) {
        ContextUtils.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == dialog) {
                    return;
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG, CGNormalReportLog.ACCOUNT_MODULE)
                        .module(CGNormalReportLog.ACCOUNT_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("NotifyToWeb:" + msg.toString())
                        .build());
                dialog.sendMessageToWeb(msg);
            }
        });
    }

    /**
     * cdn请求处理
     */
    private void cdnRequest(String cdnUrl) {
        // Whatever JSON the fetch returns is tagged with "/local_api/cdn_request", because the
        // original event name is not passed down to this method.
        CGIDRequest.cdnRequest(cdnUrl, new CGIDRequest.JSONCallback() {
            @Override
            public void callback(JSONObject json) {
                JSONObject message = CGIDCommonUtils.getMsg("/local_api/cdn_request", json);
                sendMessageToWeb(message);
            }
        });
    }

    private void checkApi(String event, JSONObject json) {
        // Built up front, but only used for API events that have no special handling here.
        JSONObject message = CGIDCommonUtils.getMsg(event, json);
        try {
            if ("/api/register".equals(event)) {
                // A registration counts as successful only with status "1" and a "data" object.
                // Anything else clears the pending bean and echoes the response back.
                if (json.has("status") && "1".equals(json.getString("status")) && json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    final String fpid = data.optString("fpid");
                    final String cg_social_id = data.optString("cg_social_id");
                    final String access_token = data.optString("access_token");
                    // getJSONObject throws when "cgid_info" is absent; the outer catch then
                    // swallows the error, and the page gets no reply.
                    final CGIDInfoBean cgidInfoBean = CGIDCommonUtils.getCgidInfoForJson(data.getJSONObject("cgid_info"));
                    // If the account was registered for the current session's fpid, it is linked
                    // through login_with_sns. For example, cg_social_id "42" gives a platform_id
                    // of "cgid:42".
                    if (fpid.equals(CGSession.getInstance().getFpid())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "login_with_sns");
                        params.put("platform_id", String.format("cgid:%s", cg_social_id));
                        params.put("social_type", "cgid");
                        params.put("os", "android");
                        params.put("require_bound_info", "true");
                        params.put("access_token", access_token);
                        params.put("game_id", ContextUtils.getGameId());
                        // fpid is added only when the session has a non-empty one.
                        if (!TextUtils.isEmpty(CGSession.getInstance().getFpid())) {
                            params.put("fpid", CGSession.getInstance().getFpid());
                        }
                        RequestHelper.request(params, new RequestHelper.OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                LogUtil.terminal(LogUtil.LogType.d,
                                        null,
                                        TAG,
                                        String.format("cgid login with sns success %s", jsonObject.toString()));
                                // On success the info bean is cached and announced before the
                                // original register response is echoed to the page.
                                String infoJson = new Gson().toJson(cgidInfoBean);
                                CGIdHelper.getInstance().setLocalCGidIfo(cgidInfoBean);
                                CGIdHelper.getInstance().CaltaNixCgidInfo(infoJson);
                                sendMessageToWeb(CGIDCommonUtils.getMsg(event, json));
                            }

                            @Override
                            public void onError(CGError error) {
                                // A failed login replies with the error converted to JSON instead
                                // of the register response.
                                sendMessageToWeb(CGIDCommonUtils.getMsg(event, CGIDRequest.getErrorJson(error)));
                            }
                        });
                        // This runs right after the request is queued, without waiting for its
                        // result.
                        CGIdHelper.cgidInfoBeanRegister = null;
                    } else {
                        // For a different fpid, the bean is kept in the static field for later use
                        // and the page gets the response immediately.
                        CGIdHelper.cgidInfoBeanRegister = cgidInfoBean;
                        sendMessageToWeb(CGIDCommonUtils.getMsg(event, json));
                    }
                } else {
                    CGIdHelper.cgidInfoBeanRegister = null;
                    sendMessageToWeb(CGIDCommonUtils.getMsg(event, json));
                }
            } else if ("/api/account/get_cgid_info".equals(event)) {
                // getString throws when "status" is missing, so no reply is sent in that case.
                // With status "1", the returned data is cached as the local info.
                if (json.getString("status").equals("1")) {
                    JSONObject data = json.getJSONObject("data");
                    CGIDInfoBean cgidInfoBean = CGIDCommonUtils.getCgidInfoForJson(data);
                    CGIdHelper.getInstance().setLocalCGidIfo(cgidInfoBean);
                }
                sendMessageToWeb(CGIDCommonUtils.getMsg(event, json));
            } else {
                // Other API responses are passed back to the page unchanged.
                sendMessageToWeb(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

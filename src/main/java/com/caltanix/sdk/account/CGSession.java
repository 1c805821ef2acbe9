package com.caltanix.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's passport session: fpid, session key, the last social user and the Play
 * Games player bound. It is kept in local storage, so a restarted game finds it again (open) and
 * can log back in with CGAccountType.Cache.
 */
public class CGSession extends CGSessionContainer {
    private static final String LOG_TAG = "CGSession";
    private static final String KEY_SESSION = "cg_session";
    private static final String KEY_SOCIAL_INFO = "cg_session_social_info";

    private static CGSession instance;

    private String fpid;
    private String sessionKey;
    private JSONObject socialUserInfo;
    private String googlePgsId;

    private CGSession() {
    }

    public static synchronized CGSession getInstance() {
        if (instance == null) {
            instance = new CGSession();
            instance.open();
        }
        return instance;
    }

    public String getFpid() {
        return fpid;
    }

    /** The user id read through ContextUtils.getCurrentUser(): the fpid, null when nobody is logged in. */
    public String getUid() {
        return fpid;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public JSONObject getSocialUserInfo() {
        return socialUserInfo;
    }

    boolean isOpen() {
        return !TextUtils.isEmpty(fpid) && !TextUtils.isEmpty(sessionKey);
    }

    /** Reads the session the last run kept (none kept: nobody is logged in). */
    @Override
    protected void open() {
        Context context = ContextUtils.getCurrentActivity();
        if (context == null) {
            return;
        }
        String kept = LocalStorageUtils.retrieve(context, KEY_SESSION, null);
        String social = LocalStorageUtils.retrieve(context, KEY_SOCIAL_INFO, null);
        try {
            JSONObject json = kept == null ? new JSONObject() : new JSONObject(kept);
            fpid = json.optString("fpid", null);
            sessionKey = json.optString("session_key", null);
            googlePgsId = json.optString("google_pgs_id", null);
            socialUserInfo = social == null ? null : new JSONObject(social);
        } catch (JSONException e) {
            LogUtil.terminal(LogUtil.LogType.e, e, LOG_TAG, "kept session unreadable");
        }
    }

    /** Logs in through the passport call of the type's group and opens the session it answers. */
    @Override
    protected void authenticate(CGAccountType type, Map params) {
        Map request = buildRequest(type, params);
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                openWith(type, jo);
            }

            @Override
            public void onError(CGError error) {
                // the passport refused the kept session (not a failed connection): the next login goes Express
                if (type == CGAccountType.Cache && error != CGError.FailedToConnectToAccountServer
                        && error != CGError.FailedToParseAccountResponse) {
                    forget();
                }
                CGAccount.getInstance().loginFailed(error);
            }
        });
    }

    @Override
    protected void updateGooglePGS(String GooglePGs, String validate, String playerId) {
        googlePgsId = playerId;
        save();
    }

    /**
     * login_with_sns with the current fpid: the passport binds the social account to it, or, when the
     * account already belongs to another fpid, logs in as that one.
     */
    @Override
    protected void authenticate(CGAccountType type, Map params, CGAccount.tryBind tryBind, boolean bindViaCgidInfoToo) {
        Map request = buildRequest(type, params);
        if (!TextUtils.isEmpty(fpid)) {
            request.put("fpid", fpid);
        }
        if (bindViaCgidInfoToo) {
            request.put("require_bound_info", "true");
        }
        final String before = fpid;
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (before != null && before.equals(jo.optString("fpid"))) {
                    tryBind.onBind(jo);
                } else {
                    keep(jo);
                    tryBind.onLogin(jo);
                }
            }

            @Override
            public void onError(CGError error) {
                tryBind.onError(error);
            }
        });
    }

    /** Logs out: the passport forgets the session key and the kept session is removed. */
    @Override
    public void deActive() {
        if (sessionKey != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            params.put("fpid", fpid);
            params.put("session_key", sessionKey);
            RequestHelper.request(params, new RequestHelper.OnRequestListener() {
                @Override
                public void onSuccess(JSONObject jo) {
                }

                @Override
                public void onError(CGError error) {
                    LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "logout: " + error);
                }
            });
        }
        forget();
    }

    /** Drops the session and its kept copy. */
    private void forget() {
        fpid = null;
        sessionKey = null;
        socialUserInfo = null;
        googlePgsId = null;
        Context context = ContextUtils.getCurrentActivity();
        LocalStorageUtils.save(context, KEY_SESSION, null);
        LocalStorageUtils.save(context, KEY_SOCIAL_INFO, null);
    }

    /** Keeps the social platform user (social_id, access_token, platform, profile) for binding and re-login. */
    @Override
    protected void socialUserInfoUpdate(JSONObject SocialUserInfo) {
        socialUserInfo = SocialUserInfo;
        LocalStorageUtils.save(ContextUtils.getCurrentActivity(), KEY_SOCIAL_INFO,
                SocialUserInfo == null ? null : SocialUserInfo.toString());
    }

    private void openWith(CGAccountType type, JSONObject data) {
        keep(data);
        CGAccount.getInstance().loginSucceeded(data.optInt("is_new") == 1);
    }

    private void keep(JSONObject data) {
        fpid = data.optString("fpid", null);
        sessionKey = data.optString("session_key", sessionKey);
        save();
        // the user's record that BI's offline replay reads under "created_ts"
        if (data.has("created_ts")) {
            JSONObject user = new JSONObject();
            try {
                user.put("created_ts", data.optString("created_ts")).put("fpid", fpid);
            } catch (JSONException ignored) {
                // plain values
            }
            LocalStorageUtils.save(ContextUtils.getCurrentActivity(), "created_ts", user.toString());
        }
    }

    private void save() {
        JSONObject json = new JSONObject();
        try {
            json.put("fpid", fpid);
            json.put("session_key", sessionKey);
            json.put("google_pgs_id", googlePgsId);
        } catch (JSONException ignored) {
            // plain values
        }
        LocalStorageUtils.save(ContextUtils.getCurrentActivity(), KEY_SESSION, json.toString());
    }

    /**
     * The passport parameters of a login: the method is the type's group api; social types send
     * "platform:social_id" and the token, a cache login sends the kept fpid and session key.
     */
    private Map buildRequest(CGAccountType type, Map params) {
        Map<String, String> request = new HashMap<>();
        if (params != null) {
            request.putAll(params);
        }
        request.put("method", type.getApi());
        switch (type.getGroup()) {
            case Social:
                request.put("social_type", type.getSocialPlatform());
                request.put("platform_id", String.format("%s:%s", type.getSocialPlatform(), request.remove("social_id")));
                request.put("os", "android");
                break;
            case Cache:
                request.put("social_type", type.getSocialPlatform());
                request.put("platform_id", String.format("%s:%s", type.getSocialPlatform(), fpid));
                request.put("access_token", sessionKey);
                request.put("fpid", fpid);
                break;
            default:
                break;
        }
        return request;
    }
}

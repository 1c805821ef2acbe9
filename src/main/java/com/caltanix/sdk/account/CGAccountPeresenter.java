/*
 * Carries out the account operations behind CGAccount against the account server and the shared
 * CGSession. Each operation opens the window that collects its fields, asks a social helper found
 * among CGSdk's installed modules to sign in, or builds a request map with a "method" key and
 * sends it through RequestHelper. Results reach the game through the delegate, read from CGAccount
 * at each use, while login outcomes pass through CGAccount.loginSucceeded and loginFailed so
 * windows close and modules hear of them. Logins other than Cache close any open session before
 * authenticating.
 */
package com.caltanix.sdk.account;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.bean.MobileLoginBean;
import com.caltanix.sdk.account.views.WindowId;
import com.caltanix.sdk.account.views.WindowManager;
import com.caltanix.sdk.social.BaseSocialHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account operations behind CGAccount: each makes its passport call (or opens the window that
 * collects its fields), updates the session and hands the result on.
 */
class CGAccountPeresenter implements IPeresenter {

    /**
     * Read at each use rather than kept, so a delegate set later still hears of results; it may be
     * null, so every caller checks it first.
     */
    private CGAccount.CGAccountDelegate delegate() {
        return CGAccount.getInstance().getDelegate();
    }

    /** Passes the try-bind's outcome on: a bind to the delegate, a switch as a login. */
    private final CGAccount.tryBind tryBindResult = new CGAccount.tryBind() {
        @Override
        public void onBind(JSONObject data) {
            if (delegate() != null) {
                // The bind is reported with the session as it now stands; the data passed in is
                // not read.
                delegate().onBindAccountSuccess(CGSession.getInstance());
            }
        }

        @Override
        public void onLogin(JSONObject data) {
            // Only is_new equal to 1 marks a newly created account; any other value, or a missing
            // key (optInt gives 0), counts as a returning user, so onNewUser is skipped.
            CGAccount.getInstance().loginSucceeded(data.optInt("is_new") == 1);
        }

        @Override
        public void onError(CGError error) {
            CGAccount.getInstance().loginFailed(error);
        }
    };

    /** Logs in by the type's group: Email/Mobile without fields open their window, social types sign in with their helper first. */
    @Override
    public void tryLogin(CGAccountType target, Map params) {
        switch (target.getGroup()) {
            case Email:
            case Mobile:
                // No fields means nothing has been collected yet: the window opens, and the flow
                // resumes when it calls login again with its fields.
                if (params == null || params.isEmpty()) {
                    WindowManager.getInstance().showWindow(target == CGAccountType.Email ? WindowId.EmailLogin : WindowId.MobileLogin);
                } else if (params.containsKey("code")) {
                    // Held in finals so the asynchronous token callback can rebuild the login
                    // fields.
                    final String mobile = (String) params.get("mobile");
                    final String countryCode = (String) params.get("country_code");
                    getTokenMobile(new MobileLoginBean(mobile, (String) params.get("code")), countryCode, new TokenCallBack() {
                        @Override
                        public void onTokenCallBackSuccess(String token) {
                            Map<String, String> fields = new HashMap<>();
                            fields.put("mobile", mobile);
                            fields.put("country_code", countryCode);
                            fields.put("token", token);
                            login(target, fields);
                        }

                        @Override
                        public void onTokenCallBackError(CGError cgError) {
                            CGAccount.getInstance().loginFailed(cgError);
                        }
                    });
                } else {
                    login(target, params);
                }
                break;
            case Social:
                socialSignIn(target, new CGCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // after login's logout of the previous user, which clears the kept social user
                        login(target, socialParams(result));
                        socialUserInfoUpdate(result);
                    }

                    @Override
                    public void onError(CGError error) {
                        CGAccount.getInstance().loginFailed(error);
                    }
                });
                break;
            case Cache:
                // Cache resumes the kept session, so it fails with UserNotLoggedIn when none is
                // open and calls authenticate directly, skipping login's logout of the current
                // user.
                if (!CGSession.getInstance().isOpen()) {
                    CGAccount.getInstance().loginFailed(CGError.UserNotLoggedIn);
                    break;
                }
                authenticate(target, params);
                break;
            // Every other group goes through login, which closes an open session first.
            default:
                login(target, params);
                break;
        }
    }

    /** bind_account: the email/mobile fields, or the social account its helper signs in, go to the logged-in fpid. */
    @Override
    public void bind(CGAccountType target, Map params) {
        // Binding needs the fpid and session key of an open session, so it stops here without one.
        if (!CGSession.getInstance().isOpen()) {
            bindFailed(CGError.UserNotLoggedIn);
            return;
        }
        if (target.getGroup() == CGAccountType.Group.Social) {
            socialSignIn(target, new CGCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Map<String, String> fields = new HashMap<>();
                    // The platform id joins the type's platform name and the social id, e.g.
                    // platform P with social_id 123 gives "P:123".
                    fields.put("platform_id", target.getSocialPlatform() + ":" + result.optString("social_id"));
                    fields.put("access_token", result.optString("access_token"));
                    sendBind(target, fields, result);
                }

                @Override
                public void onError(CGError error) {
                    bindFailed(error);
                }
            });
            return;
        }
        sendBind(target, params, null);
    }

    private void sendBind(CGAccountType target, Map fields, JSONObject socialUser) {
        final CGSession session = CGSession.getInstance();
        Map<String, String> request = new HashMap<>();
        // The caller's fields are copied first, so method, type, fpid and session_key put
        // afterwards replace any same-named keys.
        if (fields != null) {
            request.putAll(fields);
        }
        request.put("method", "bind_account");
        request.put("type", CGAccountType.fromAccountType(target));
        request.put("fpid", session.getFpid());
        request.put("session_key", session.getSessionKey());
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                // For Googlepgs the session keeps the bound platform id and token from the
                // request, and the social id from the sign-in result passed in.
                if (target == CGAccountType.Googlepgs) {
                    session.updateGooglePGS(request.get("platform_id"), request.get("access_token"), socialUser.optString("social_id"));
                }
                if (delegate() != null) {
                    delegate().onBindAccountSuccess(session);
                }
            }

            @Override
            public void onError(CGError error) {
                bindFailed(error);
            }
        });
    }

    private void bindFailed(CGError error) {
        if (delegate() != null) {
            delegate().onBindAccountError(error);
        }
    }

    /** A login that replaces the current user: the old session is closed first (a cache login resumes it instead). */
    @Override
    public void login(CGAccountType target, Map params) {
        // Cache is left out because it resumes the open session; any other type logs the current
        // user out (modules, session, then the delegate's onLogout) before authenticating.
        if (target != CGAccountType.Cache && CGSession.getInstance().isOpen()) {
            deActive();
        }
        authenticate(target, params);
    }

    @Override
    public void bindPGS() {
        bind(CGAccountType.Googlepgs, null);
    }

    /** With a user logged in the social account is bound (or switched to), without one it logs in. */
    @Override
    public void bindOrLoginWithConfirm(CGAccountType type) {
        // The choice rests only on whether a session is open at the moment of the call.
        if (CGSession.getInstance().isOpen()) {
            tryBindElseLogin(type);
        } else {
            tryLogin(type, null);
        }
    }

    @Override
    public void tryBindElseLogin(CGAccountType target) {
        socialSignIn(target, new CGCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The signed-in user must be kept in the session first, because bindSocialInfo
                // reads it back; the other order would bind the previously kept user or fail with
                // UserNotLoggedIn.
                socialUserInfoUpdate(result);
                bindSocialInfo(false);
            }

            @Override
            public void onError(CGError error) {
                CGAccount.getInstance().loginFailed(error);
            }
        });
    }

    @Override
    public void tryBindElseLoginCgid(CGAccountType target, String CgidToken, String IovationBlackBox) {
        // The social id comes from the kept social user, which CGAccount.tryBindElseLoginCgid
        // stores just before this call; with none kept it is null.
        JSONObject info = CGSession.getInstance().getSocialUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("social_id", info == null ? null : info.optString("social_id"));
        params.put("access_token", CgidToken);
        if (IovationBlackBox != null) {
            params.put("iovation_blackbox", IovationBlackBox);
        }
        // The four-argument authenticate hands its outcome to tryBindResult: a bind to the
        // delegate, or a switch reported as a login.
        CGSession.getInstance().authenticate(target, params, tryBindResult, true);
    }

    /** change_password for the logged-in user's email account. */
    @Override
    public void changePassword(String oldPwd, String newPwd) {
        CGSession session = CGSession.getInstance();
        CGAccount.CGAccountDelegate delegate = delegate();
        // Checked before sending because the request needs the open session's fpid and session
        // key; the early error uses the delegate read here, while the callbacks read it again.
        if (!session.isOpen()) {
            if (delegate != null) {
                delegate.onChangePasswordError(CGError.UserNotLoggedIn);
            }
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("method", "change_password");
        request.put("fpid", session.getFpid());
        request.put("session_key", session.getSessionKey());
        request.put("old_password", oldPwd);
        request.put("new_password", newPwd);
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (delegate() != null) {
                    delegate().onChangePasswordSuccess();
                }
            }

            @Override
            public void onError(CGError error) {
                if (delegate() != null) {
                    delegate().onChangePasswordError(error);
                }
            }
        });
    }

    /** get_mobile_token: the SMS code the user typed is exchanged for a login token. */
    @Override
    public void getTokenMobile(MobileLoginBean submitBean, String countryCode, TokenCallBack mobileCallBack) {
        Map<String, String> request = new HashMap<>();
        request.put("method", "get_mobile_token");
        request.put("mobile", submitBean.mobile);
        request.put("code", submitBean.code);
        request.put("country_code", countryCode);
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                // A reply without a token gives an empty string from optString, which is still
                // passed on as success.
                mobileCallBack.onTokenCallBackSuccess(jo.optString("token"));
            }

            @Override
            public void onError(CGError error) {
                mobileCallBack.onTokenCallBackError(error);
            }
        });
    }

    @Override
    public void socialUserInfoUpdate(JSONObject json) {
        CGSession.getInstance().socialUserInfoUpdate(json);
    }

    /** Signs in again with the platform of the kept social user (its token may have expired). */
    @Override
    public void socialReLogin() {
        // The platform of the kept social user picks the type; with no kept user or an unmatched
        // platform the login fails with UserNotLoggedIn.
        CGAccountType type = typeOf(CGSession.getInstance().getSocialUserInfo());
        if (type == null) {
            CGAccount.getInstance().loginFailed(CGError.UserNotLoggedIn);
            return;
        }
        tryLogin(type, null);
    }

    @Override
    public void authenticate(CGAccountType type, Map params) {
        CGSession.getInstance().authenticate(type, params);
    }

    /** Logout: the modules hear of it while the session is still open, then it closes and the delegate hears of it. */
    @Override
    public void deActive() {
        // Modules are told first, while the session is still open, so their onUserLogout can still
        // read the user; the session closes next and the delegate hears last.
        CGSdk.onUserLogout();
        CGSession.getInstance().deActive();
        if (delegate() != null) {
            delegate().onLogout();
        }
    }

    @Override
    public void sendSmsCodeOnListener(String section, String mobile, String countryCode, CGAccount.SendSmsCodeListener sendSmsCodeListener) {
        Map<String, String> request = new HashMap<>();
        request.put("method", "send_sms_code");
        request.put("section", section);
        request.put("mobile", mobile);
        request.put("country_code", countryCode);
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                sendSmsCodeListener.onSuccess();
            }

            @Override
            public void onError(CGError error) {
                sendSmsCodeListener.onError(error);
            }
        });
    }

    /** get_bound_info: the fpid a session key belongs to and its bound accounts. */
    @Override
    public void checkSocialwithFpid(String fpidToken, CGCallback callback) {
        Map<String, String> request = new HashMap<>();
        request.put("method", "get_bound_info");
        // The token is sent as the session key, and the server's answer goes to the callback
        // unchanged.
        request.put("session_key", fpidToken);
        RequestHelper.request(request, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                callback.onSuccess(jo);
            }

            @Override
            public void onError(CGError error) {
                callback.onError(error);
            }
        });
    }

    /** Binds the kept social user to the current fpid, or logs in as the fpid it already has. */
    @Override
    public void bindSocialInfo(boolean bindViaCgidInfoToo) {
        JSONObject info = CGSession.getInstance().getSocialUserInfo();
        CGAccountType type = typeOf(info);
        if (type == null) {
            bindFailed(CGError.UserNotLoggedIn);
            return;
        }
        // tryBindResult routes the outcome; the flag is passed through to the session's
        // authenticate unchanged.
        CGSession.getInstance().authenticate(type, socialParams(info), tryBindResult, bindViaCgidInfoToo);
    }

    /** Signs in with the helper module of the type's platform; the result carries the platform. */
    private void socialSignIn(CGAccountType type, CGCallback callback) {
        for (BaseModule module : CGSdk.getModules()) {
            // The first installed module that is a BaseSocialHelper with a matching platform name
            // handles the sign-in; the return after starting it keeps SocialHelperNotFound for the
            // case where no module matched.
            if (module instanceof BaseSocialHelper && type.getSocialPlatform().equals(((BaseSocialHelper) module).getPlatformName())) {
                ((BaseSocialHelper) module).login(new CGCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // The platform is added so typeOf can later map the kept social user
                            // back to its account type.
                            result.put("platform", type.getSocialPlatform());
                        } catch (JSONException ignored) {
                            // plain value
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(CGError error) {
                        callback.onError(error);
                    }
                });
                return;
            }
        }
        callback.onError(CGError.SocialHelperNotFound);
    }

    private static Map<String, String> socialParams(JSONObject socialUser) {
        Map<String, String> params = new HashMap<>();
        // optString gives an empty string, not null, when a key is missing.
        params.put("social_id", socialUser.optString("social_id"));
        params.put("access_token", socialUser.optString("access_token"));
        return params;
    }

    private static CGAccountType typeOf(JSONObject socialUser) {
        if (socialUser == null) {
            return null;
        }
        // Returns the first Social-group type whose platform equals the user's "platform" field,
        // or null when none does.
        for (CGAccountType type : CGAccountType.values()) {
            if (type.getGroup() == CGAccountType.Group.Social && type.getSocialPlatform().equals(socialUser.optString("platform"))) {
                return type;
            }
        }
        return null;
    }
}

package com.caltanix.sdk.account;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.views.WindowManager;
import com.caltanix.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's account entry: logins of every type, binding, password change and logout, all run
 * through the presenter; results go to the delegate the game sets. It is a module, so
 * CGSdk.install hands it the settings (login window flags, policy links).
 */
public class CGAccount extends BaseModule {
    private static final String LOG_TAG = "CGAccount";

    private static CGAccount instance;

    /** Whether the main login window shows the logo (else its text). */
    public static boolean showLogo = true;
    public boolean showGuest = true;
    public boolean showEmail = true;

    private boolean policyEnable;
    private String privacyUrl;
    private String termsUrl;
    private CGAccountDelegate delegate;
    private final IPeresenter presenter = new CGAccountPeresenter();

    /** What the game hears of the account operations. */
    public interface CGAccountDelegate {
        void onLoginSuccess(CGSession session);

        void onLoginError(CGError error);

        void onLogout();

        void onBindAccountSuccess(CGSession session);

        void onBindAccountError(CGError error);

        void onChangePasswordSuccess();

        void onChangePasswordError(CGError error);
    }

    /** Result of an SMS code request for the mobile login. */
    public interface SendSmsCodeListener {
        void onSuccess();

        void onError(CGError error);
    }

    /**
     * Result of a try-bind: the social account was bound to the current fpid (onBind), or it
     * already had its own fpid and the session is now that account's (onLogin).
     */
    public interface tryBind {
        void onBind(JSONObject data);

        void onLogin(JSONObject data);

        void onError(CGError error);
    }

    public static synchronized CGAccount getInstance() {
        if (instance == null) {
            instance = new CGAccount();
        }
        return instance;
    }

    /** Takes the settings' login_window flags and links, and the session the last run kept. */
    @Override
    public void initialize(JSONObject moduleConfig) {
        JSONObject window = CGSdk.getSettings().optJSONObject("login_window");
        window = window == null ? new JSONObject() : window;
        showLogo = window.optBoolean("show_logo", true);
        showGuest = window.optBoolean("show_guest", true);
        showEmail = window.optBoolean("show_email", true);
        policyEnable = window.optBoolean("policy_enable", false);
        privacyUrl = window.optString("privacy_url", null);
        termsUrl = window.optString("terms_url", null);
        CGSession.getInstance().open();
        moduleInitialized = true;
    }

    public void setDelegate(CGAccountDelegate delegate) {
        this.delegate = delegate;
    }

    public CGAccountDelegate getDelegate() {
        return delegate;
    }

    public boolean isPolicyEnable() {
        return policyEnable;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    /** Logs in with the type; Email and Mobile open their windows for the fields. */
    public void login(CGAccountType type) {
        presenter.tryLogin(type, null);
    }

    /** Logs in with the fields a window collected (Email: email, password; Mobile: mobile, country_code, code). */
    public void login(CGAccountType type, Map<String, String> fields) {
        presenter.tryLogin(type, fields);
    }

    /** Signs up a new account with the email and logs in with it. */
    public void register(String email, String password) {
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("password", password);
        fields.put("signup", "true");
        presenter.login(CGAccountType.Email, fields);
    }

    public void sendSmsCode(String mobile, String countryCode, SendSmsCodeListener listener) {
        presenter.sendSmsCodeOnListener("login", mobile, countryCode, listener);
    }

    /** Binds an email or mobile (fields) or a social account (through its helper) to the logged-in user. */
    public void bind(CGAccountType type, Map fields) {
        presenter.bind(type, fields);
    }

    public void changePassword(String oldPassword, String newPassword) {
        presenter.changePassword(oldPassword, newPassword);
    }

    /** The CGID page's switch: binds the CGID account to the current user, else logs in as its own. */
    public void tryBindElseLoginCgid(String socialId, String token) {
        JSONObject info = new JSONObject();
        try {
            info.put("social_id", socialId);
            info.put("access_token", token);
            info.put("platform", CGAccountType.Cgid.getSocialPlatform());
        } catch (JSONException ignored) {
            // plain values
        }
        presenter.socialUserInfoUpdate(info);
        presenter.tryBindElseLoginCgid(CGAccountType.Cgid, token, null);
    }

    public void logout() {
        presenter.deActive();
    }

    /** A session is kept (this run's or the last run's). */
    public boolean isUserLoggedIn() {
        return CGSession.getInstance().isOpen();
    }

    /** Back on the main login window, which cannot be closed: the login is cancelled. */
    public void backOnmainLoginUI() {
        loginFailed(CGError.UserCanceledLogin);
    }

    /** A login opened the session: windows close, the modules and the delegate hear of it. */
    void loginSucceeded(boolean isNewUser) {
        CGSession session = CGSession.getInstance();
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "login success: " + session.getFpid());
        WindowManager.getInstance().onLoginEnd(true);
        CGSdk.onUserLogin(session.getFpid());
        if (isNewUser) {
            CGSdk.onNewUser(session.getFpid());
        }
        if (delegate != null) {
            delegate.onLoginSuccess(session);
        }
    }

    void loginFailed(CGError error) {
        LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "login error: " + error);
        WindowManager.getInstance().onLoginEnd(false);
        if (delegate != null) {
            delegate.onLoginError(error);
        }
    }
}

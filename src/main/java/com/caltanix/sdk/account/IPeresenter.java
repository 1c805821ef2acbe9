/*
 * Contract for the account presenter: entry points for login, binding and combined bind-or-login,
 * keyed by CGAccountType with a raw parameter Map, plus password change, mobile token and SMS code
 * requests, social info updates and deactivation.
 */
package com.caltanix.sdk.account;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.account.bean.MobileLoginBean;

import java.util.Map;

import org.json.JSONObject;

public interface IPeresenter {
    void tryLogin(CGAccountType target, Map params);
    void bind(CGAccountType target, Map params);
    void login(CGAccountType target, Map params);
    void bindPGS();
    void bindOrLoginWithConfirm(CGAccountType type);
    void tryBindElseLogin(CGAccountType target);
    void tryBindElseLoginCgid(CGAccountType target, String CgidToken, String IovationBlackBox);
    void changePassword(String oldPwd, String newPwd);
    void getTokenMobile(MobileLoginBean submitBean, String countryCode, TokenCallBack mobileCallBack);
    void socialUserInfoUpdate(JSONObject json);
    void socialReLogin();
    void authenticate(CGAccountType type, Map params);
    void deActive();
    void sendSmsCodeOnListener(String section, String mobile, String countryCode, CGAccount.SendSmsCodeListener sendSmsCodeListener);
    void checkSocialwithFpid(String fpidToken, CGCallback callback);
    void bindSocialInfo(boolean bindViaCgidInfoToo);

    /**
     * Receives the outcome of getTokenMobile: a token string on success or a CGError on failure.
     */
    interface TokenCallBack {
        void onTokenCallBackSuccess(String token);
        void onTokenCallBackError(CGError cgError);
    }

}

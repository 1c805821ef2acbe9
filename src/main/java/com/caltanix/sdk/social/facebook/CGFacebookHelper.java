/*
 * Wraps the Facebook Android SDK for the game SDK's social layer: setup from a JSON config, login
 * and user lookup, friend queries, game requests, sharing and app-event logging. Most operations
 * hand work to the Facebook SDK asynchronously and report through listener callbacks. Login and
 * dialog results come back through onActivityResult, which forwards them to the CallbackManager
 * created in initialize, so initialize must run before any login or dialog. The image-link share
 * uploads a local image, asks a configured endpoint for a short link and shares that link, keeping
 * the link's last segment as a token that is reported when the share succeeds. A share link seen
 * on resume yields a code kept in static fields, and a payload fetched for that code is passed to
 * the Delegate.
 */
package com.caltanix.sdk.social.facebook;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.db.CGDBInstance;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.internal.CGJsonCommonRequest;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.social.BaseSocialHelper;
import com.caltanix.sdk.social.SocialUser;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookAskPermissionListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookGamingImageShareListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookGamingVideoShareListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookGetGameFriendsListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookGetUserDataListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookSendGameRequestListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookShareListener;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.gamingservices.GamingImageUploader;
import com.facebook.gamingservices.GamingVideoUploader;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one process-wide instance through getInstance. The fields below hold config read in
 * initialize and the state that the asynchronous callbacks share between calls.
 */
public class CGFacebookHelper extends BaseSocialHelper {
    /**
     * Despite the name this is the read permission public_profile; askPublishPermission and
     * hasPublishPermission check and request exactly this string.
     */
    public static final String PUBLISH_PERMISSION = "public_profile";
    public static final String USERLINK_PERMISSION = "user_link";
    public static final String FRIENDS_PERMISSION = "user_friends";
    /**
     * Serves two roles: it is the whitelist that config permissions are filtered against in
     * initialize, and it is the permission set login falls back to when the config gives none.
     */
    private static final List<String> DEFAULT_PERMISSIONS = Arrays.asList(PUBLISH_PERMISSION, FRIENDS_PERMISSION, "email", USERLINK_PERMISSION,"gaming_profile","gaming_user_picture");

    private static final String LOG_TAG = CGFacebookHelper.class.getSimpleName();
    /**
     * Formats the version pair as "5.10.2.0.0"; it only appears in the module log line that
     * initialize writes.
     */
    private static final String SUB_MODULE_VERSION = String.format("%s.%s", "5.10.2.0", 0);
    private static final String IMAGE_TYPES ="image/*";
    private static final String GRAPH_FIELDS = "id,name,email,gender,picture,link";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the fields below.
     */
    private static final CGFacebookHelper instance = new CGFacebookHelper();
    /**
     * Equals 1024 * 1024. shareMultipleLinkPath rejects files larger than this, so a file of
     * exactly 1048576 bytes is still accepted.
     */
    public static final long M_BYTE = 1048576;

    /**
     * Host that getPayloadOnResume accepts for path-form share links, where the code is the last
     * path segment.
     */
    public static final String SCHEME_HOST = "game.caltanix.com";
    /**
     * Null until initialize runs. Login, game-request, share and friend-finder callbacks are all
     * registered on it, and onActivityResult feeds results into it for every request code except
     * the picker's.
     */
    private CallbackManager mCallbackManager;
    private static CGLogUtil mLogUtil = new CGLogUtil("social", LOG_TAG);
    private OnFacebookShareListener mListener;

    /**
     * Stays null unless the config has default_permissions. Any entry not in DEFAULT_PERMISSIONS
     * is dropped, so the list can also end up empty, and login then falls back to the defaults.
     */
    private List<String> mFacebookPermissionsFromConfig;
    private boolean mIsLoginBehaviorUseWebOnly = false;

    /**
     * Last user built by getUserData; it is overwritten on each successful lookup.
     */
    private SocialUser mUser;
    /**
     * Set by onUserLogin. getFpUsersFromFbFriends refuses to run while it is empty, and it keys
     * every cached friend row.
     */
    private String mFpid = null;
    /**
     * Each of these config strings defaults to empty and is replaced only when initialize finds
     * the matching key, so a missing key leaves an empty value in the request parameters.
     */
    private String uploadImageUrl = "";
    private String fbShareLink = "";
    private String fb_share_link_params = "";
    private String baselink = "";
    private String domain = "";
    private String ios_bundle_id = "";
    private String android_package_name = "";
    private String android_main_activity = "";
    private String app_store_id = "";
    private String facebook_app_id = "";
    /**
     * Last path segment of the most recent short link. share reports it on success and clears it
     * after success, cancel or error, so a token is reported for at most one share.
     */
    private String token = "";
    /**
     * Stored by launchPicker and called from onActivityResult when the request code is 995.
     */
    private LaunchPickerCallback pickerCallback;


    public static CGFacebookHelper getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        mLogUtil.logToTerminal(
                mLogUtil.setTerminalBuilder()
                        .logLevel(CGLog.LogLevel.d)
                        .logs(String.format("Module:%s,Version:%s"
                                , LOG_TAG, SUB_MODULE_VERSION)).build());
        if (isHelperInitialized()) {
            return;
        }
        // Runs before any config is read; initialize later reads FacebookSdk.isInitialized to
        // decide the helper state.
        FacebookSdk.fullyInitialize();
        if (config.has("is_use_web_only_login")) {
            mIsLoginBehaviorUseWebOnly = config.getBoolean("is_use_web_only_login");
        }

        if (config.has("default_permissions")) {
            JSONArray facebookPermissionsJson = config.getJSONArray("default_permissions");
            mFacebookPermissionsFromConfig = new ArrayList<>();
            for (int k = 0; k < facebookPermissionsJson.length(); k += 1) {
                // Example: a config of ["email", "photos"] keeps only "email" and logs one warning
                // for "photos".
                if (DEFAULT_PERMISSIONS.contains(facebookPermissionsJson.getString(k))) {
                    mFacebookPermissionsFromConfig.add(facebookPermissionsJson.getString(k));
                } else {
                    mLogUtil.logToTerminal(
                            mLogUtil.setTerminalBuilder()
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("FacebookConfig Warning： Facebook default permission config error, please check!!!")
                                    .build());
                }
            }
        }
        if (config.has("app_id")){
            facebook_app_id  = config.getString("app_id");
        }
        if (config.has("upload_image_url")){
            uploadImageUrl = config.getString("upload_image_url");
        }
        if (config.has("fb_share_link")){
            fbShareLink = config.getString("fb_share_link");
        }
        if (config.has("fb_share_link_params")){
            fb_share_link_params = config.getString("fb_share_link_params");
        }

        if (config.has("baselink")){
            baselink = config.getString("baselink");
        }
        if (config.has("domain")){
            domain = config.getString("domain");
        }
        if (config.has("ios_bundle_id")){
            ios_bundle_id = config.getString("ios_bundle_id");
        }
        if (config.has("android_package_name")){
            android_package_name = config.getString("android_package_name");
        }
        if (config.has("android_main_activity")){
            android_main_activity = config.getString("android_main_activity");
        }
        if (config.has("app_store_id")){
            app_store_id = config.getString("app_store_id");
        }

        mLogUtil.logToTerminal(
                mLogUtil.setTerminalBuilder()
                        .logLevel(CGLog.LogLevel.e)
                        .logs("Facebook sdk version:"+FacebookSdk.getSdkVersion())
                        .build());
        // Created on every call that gets past the early return, so a retried initialize replaces
        // the manager that earlier registrations were made on.
        mCallbackManager = CallbackManager.Factory.create();
        this.helperConfig = config;
        // whether SDK is initialized
        if (FacebookSdk.isInitialized()) {
            // helperInitialized is set only after all config fields are assigned, so
            // isHelperInitialized cannot report true while the config is partly read.
            helperInitialized = true;
        } else {
            helperInitialized = false;
        }
    }

    @Override
    public boolean isHelperInitialized() {
        // Requires both the SDK flag and the helper flag, so a helper that has not been
        // initialized reports false even when the Facebook SDK is already set up elsewhere.
        return FacebookSdk.isInitialized() && helperInitialized;
    }

    /**
     * Retries SDK setup once when it is not yet done and returns the resulting state; unlike
     * initialize, it does not touch the helper flag or the config.
     */
    private boolean facebookInitedAgain() {
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.fullyInitialize();
        }

        return FacebookSdk.isInitialized();
    }

    @Override
    public void login(CGCallback callback) {
        if (!isHelperInitialized()) {
            callback.onError(CGError.FacebookSDKNotInited);
            return;
        }
        if (isUserLoggedIn()) {
            getUserData(new OnFacebookGetUserDataListener() {
                            @Override
                            public void onSuccess(SocialUser user) {
                                callback.onSuccess(user.toJson());
                            }

                            @Override
                            public void onError(CGError error) {
                                callback.onError(error);
                            }
                        }
            );
        } else {
            // The web-only behavior is set only when the flag is true and is never reset here, so
            // once set it stays in effect on the shared LoginManager.
            if (this.mIsLoginBehaviorUseWebOnly) {
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            }
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // A successful login is followed by a Graph me request so the callback
                            // gets the same user JSON as the already-logged-in path.
                            getUserData(new OnFacebookGetUserDataListener() {
                                @Override
                                public void onSuccess(SocialUser user) {
                                    callback.onSuccess(user.toJson());
                                }

                                @Override
                                public void onError(CGError error) {
                                    callback.onError(error);
                                    mLogUtil.logToTerminal(
                                            mLogUtil.setBuilder()
                                                    .logType(CGLog.LogType.rum)
                                                    .logLevel(CGLog.LogLevel.e)
                                                    .methodName("login")
                                                    .eTag("social-login")
                                                    .eventParams("facebook")
                                                    .logs(String.format("facebook get userdata error :%s", error.toJsonString()))
                                                    .build());
                                }
                            });

                        }

                        @Override
                        public void onCancel() {
                            callback.onError(CGError.FacebookUserCanceledAction);
                            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                                    .logs("facebook login cancel").build());

                        }

                        @Override
                        public void onError(FacebookException error) {
                            callback.onError(CGError.FacebookException);
                            mLogUtil.logToTerminal(
                                    mLogUtil.setBuilder()
                                            .logType(CGLog.LogType.rum)
                                            .logLevel(CGLog.LogLevel.e)
                                            .methodName("login")
                                            .eTag("social-login")
                                            .eventParams("facebook")
                                            .logs(String.format("facebook login error:%s", error.toString()))
                                            .build());
                        }
                    });
            // A missing or fully filtered config list both fall back to DEFAULT_PERMISSIONS.
            if (mFacebookPermissionsFromConfig == null || mFacebookPermissionsFromConfig.isEmpty()) {
                LoginManager.getInstance().logInWithReadPermissions(ContextUtils.getCurrentActivity(), DEFAULT_PERMISSIONS);
            } else {
                mLogUtil.logToTerminal(
                        mLogUtil.setTerminalBuilder()
                                .logLevel(CGLog.LogLevel.e)
                                .logs("facebook permission:" + new JSONArray(mFacebookPermissionsFromConfig))
                                .build());
                LoginManager.getInstance().logInWithReadPermissions(ContextUtils.getCurrentActivity(), mFacebookPermissionsFromConfig);
            }
        }
    }

    @Override
    public void userUpdate(CGCallback callback) {
        getUserData(new OnFacebookGetUserDataListener() {
            @Override
            public void onSuccess(SocialUser user) {
                callback.onSuccess(user.toJson());
            }

            @Override
            public void onError(CGError error) {
                callback.onError(CGError.FacebookGetUserDataFailed);
            }
        });
    }

    @Override
    public void logout() {
        // Clears the Facebook login state only; mUser, mFpid and the cached friend lists are left
        // as they are.
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        // A token counts only while it is present and not expired. getAccessToken swallows SDK
        // exceptions, so this returns false instead of throwing.
        return getAccessToken() != null && !getAccessToken().isExpired();
    }

    @Override
    public void onUserLogin(String fpid) {
        // Must be called before getFpUsersFromFbFriends, which requires this id and stores it on
        // every cached friend row.
        mFpid = fpid;
        mLogUtil.logToTerminal(
                mLogUtil.setTerminalBuilder()
                        .logLevel(CGLog.LogLevel.d)
                        .logs("facebook onUserLogin: " + fpid)
                        .build());
    }

    @Override
    public void onTraceData(String key, JSONObject json, int whichDataChannel) {
        mLogUtil.logToTerminal(
                mLogUtil.setTerminalBuilder()
                        .logLevel(CGLog.LogLevel.d)
                        .logs(String.format("[century game] Facebook onTraceData whichDataChannel:%d, whichDataChannel & CGDataChannelType.FACEBOOK:%d",
                                whichDataChannel, whichDataChannel & 1))
                        .build());
        // handled when the channel is -1 or has the Facebook bit (1) set
        if (whichDataChannel != -1
                && (whichDataChannel & 1) == 0) {
            return;
        }

        if (!isHelperInitialized()) {
            mLogUtil.logToTerminal(
                    mLogUtil.setTerminalBuilder()
                            .logLevel(CGLog.LogLevel.e)
                            .logs(String.format("[century game] Facebook SDK not inited  whichDataChannel:%d, whichDataChannel & CGDataChannelType.FACEBOOK:%d",
                                    whichDataChannel, whichDataChannel & 1))
                            .build());
            return;
        }
        if (json != null) {
            Iterator<String> it = json.keys();
            HashMap<String, String> paramMap = new HashMap<>();
            while (it.hasNext()) {
                try {
                    String keyStr = it.next();
                    paramMap.put(keyStr, json.getString(keyStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            logEvent(key, paramMap);
        } else {
            logEvent(key);
        }
    }

    /**
     * Facebook Graph API : query current user data
     *
     * @param listener callback data or error
     */
    public void getUserData(OnFacebookGetUserDataListener listener) {
        if (!isUserLoggedIn()) {
            listener.onError(CGError.FacebookNotLoggedIn);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A Graph error is reported as FacebookException, with the SDK's message attached
                // as the extra.
                if (response.getError() != null) {
                    CGError cgError = CGError.FacebookException;
                    cgError.setExtra(response.getError().getErrorMessage());
                    listener.onError(cgError);
                    return;
                }
                mLogUtil.logToTerminal(
                        mLogUtil.setBuilder()
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.d)
                                .methodName("getUserData")
                                .eTag("social-login")
                                .eventParams("facebook")
                                .currentState("success")
                                .logs("getUserData: "+object)
                                .build());

                String userId = null;
                String name = null;
                String mail = null;
                String gender = null;
                String pictureUrl = null;
                String link = null;
                try {
                    // Absent fields become null rather than failing, since users may not grant
                    // email or other fields.
                    userId = object.has("id") ? object.getString("id") : null;
                    name = object.has("name") ? object.getString("name") : null;
                    mail = object.has("email") ? object.getString("email") : null;
                    gender = object.has("gender") ? object.getString("gender") : null;

                    //user_link_url上报给TGServer
                    if (object.has("link")) {
                        // A non-empty profile link is forwarded by reflection to the TGUserSet
                        // method of another SDK helper, with the link JSON and 0 as arguments.
                        link = object.getString("link");
                        if (!TextUtils.isEmpty(link)) {
                            JSONObject json = new JSONObject();
                            json.put("user_facebook_link_url", link);
                            ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper",
                                    "TGUserSet", new Class[]{String.class, int.class},
                                    new Object[]{json.toString(), 0});
                            mLogUtil.logToTerminal(
                                    mLogUtil.setBuilder()
                                            .logType(CGLog.LogType.rum)
                                            .logLevel(CGLog.LogLevel.d)
                                            .methodName("getUserData")
                                            .eTag("social-login")
                                            .eventParams("facebook")
                                            .currentState("success")
                                            .logs("link: "+link)
                                            .build());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(CGError.FacebookGetUserDataFailed);
                    return;
                }
                try {
                    // Prefers a 256x256 profile picture URI from the SDK and falls back to the
                    // Graph picture URL. If neither can be read, for example when there is no
                    // current Profile or no picture field, the exception is swallowed and
                    // pictureUrl stays null.
                    Uri profilePictureUri = Profile.getCurrentProfile().getProfilePictureUri(256, 256);
                    JSONObject jsonObjectPicture = object.getJSONObject("picture");
                    JSONObject jsonObjectData = jsonObjectPicture.getJSONObject("data");
                    String url = jsonObjectData.getString("url");
                    pictureUrl = (profilePictureUri == null) ? url : profilePictureUri.toString();
                } catch (Exception e) {
                }
                try {
                    // The current token string is stored on the user so the caller can pass it on
                    // for server-side verification.
                    mUser = new SocialUser(userId, pictureUrl, name, gender, mail,
                            getAccessToken().getToken());
                    listener.onSuccess(mUser);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(CGError.FacebookGetUserDataFailed);
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", GRAPH_FIELDS);
        // Sent together with the fields list in the same parameter bundle.
        parameters.putString("type", "large");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Facebook Graph API : query game friends
     *
     * @param listener callback friends data or error
     */
    public void getGameFriends(OnFacebookGetGameFriendsListener listener) {
        if (!isUserLoggedIn()) {
            listener.onError(CGError.FacebookNotLoggedIn);
            return;
        }

        GraphRequest request = GraphRequest.newMyFriendsRequest(getAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
                if (response.getError() != null) {
                    mLogUtil.logToTerminal(
                            mLogUtil.setTerminalBuilder()
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("facebook getGameFriends: " + response.getError().toString())
                                    .build());
                    listener.onError(CGError.FacebookGetFriendsDataFailed);
                    return;
                }
                listener.onSuccess(array);
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", GRAPH_FIELDS);
        parameters.putString("limit", "1000");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Second stage of getFpUsersFromFbFriends: it relies on userListNotInDb and userListInDb
     * having been filled there. The comma-joined Facebook ids are sent to the passport endpoint,
     * and each returned sid-to-fpid pair moves the matching bean into userListInDb. That list then
     * replaces the cached rows for mFpid and is returned to the listener.
     */
    private void SocialToFpid(onFbFriendsGetFpids listener, String userIds) {
        String url = RuntimeConstantsUtils.getPassportClientEndpoint();

        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("game_id", ContextUtils.getGameId());
        requestParamMap.put("method", "social_to_fpid");
        requestParamMap.put("social_type", "fb-business");
        requestParamMap.put("social_ids", userIds);
        requestParamMap.put("service_name", "social_to_fpid");

        CGJsonRequest request = new CGJsonRequest(url, requestParamMap,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            CGError err = CGError.FacebookGetFriendsDataFailed;
                            // A status of 1 means the mapping is present; any other status turns
                            // the response's error field into the CGError passed to onFail.
                            int status = response.getInt("status");
                            if (status == 1) {
                                mLogUtil.logToTerminal(
                                        mLogUtil.setTerminalBuilder()
                                                .logLevel(CGLog.LogLevel.d)
                                                .logs("json request callback response = " + response.toString())
                                                .build());
                                JSONObject socialIds = response.getJSONObject("data").getJSONObject("social_ids");
                                Iterator<String> it = socialIds.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = socialIds.getString(key);
                                    mLogUtil.logToTerminal(
                                            mLogUtil.setTerminalBuilder()
                                                    .logLevel(CGLog.LogLevel.d)
                                                    .logs("Facebook socialid key= " + key + ":" + value)
                                                    .build());
                                    // Returned ids that were not in this request's not-cached map
                                    // are ignored.
                                    SocialUserBean user = userListNotInDb.get(key);
                                    if (user != null) {
                                        user.setFpid(value);
                                        userListInDb.add(user);
                                    }

                                }

                            } else {
                                err = CGError.fromCode(response.getInt("error"));
                            }
                            // Success is decided by whether any friend has an fpid after the
                            // lookup, counting friends already cached. A status-1 response that
                            // maps nobody while nothing was cached still ends in onFail with
                            // FacebookGetFriendsDataFailed.
                            if (userListInDb != null&& userListInDb.size()>0) {
                                    // Deletes then re-adds every known friend for the current
                                    // fpid, so the cache mirrors this lookup. The returned array
                                    // is built from userListInDb alone, so friends the server
                                    // could not map are left out.
                                    CGDBInstance.getInstance().deleteSocialUser(mFpid, "fp_business");
                                    if (userListInDb.size() > 0) {
                                        CGDBInstance.getInstance().addSocialUsers(userListInDb);
                                    }
                                JSONArray jsonArray = new JSONArray();
                                for(SocialUserBean bean:userListInDb){
                                    jsonArray.put(bean.toJsonObject());
                                }
                                listener.onSuccess(jsonArray);
                            } else {
                                listener.onFail(err);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFail(CGError.FacebookGetFriendsDataFailed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network failures reach onFail with the Volley message as the extra.
                CGError err = CGError.FacebookGetFriendsDataFailed;
                err.setExtra(error.getMessage());
                listener.onFail(err);
            }
        });
        // The signature is computed over the same parameter map that is sent, so the map must be
        // complete before this call.
        request.setAuth(ContextUtils.makeSignatureV3(requestParamMap));
        NetworkUtils.add(request);

    }

    /**
     * query  fpids  mapping to  facebook  friend_ids
     * @param listener callback success or fail
     */

    private HashMap<String,SocialUserBean> userListNotInDb;
    private List<SocialUserBean> userListInDb;
    private JSONArray jsonArray;

    /**
     * Needs a valid token, a non-empty mFpid and the user_friends permission. Friends with an fpid
     * already cached are resolved locally. The rest are looked up on the server through
     * SocialToFpid, and only when every friend is already cached is the result returned without a
     * server call. Example: friends A (cached) and B (not cached) lead to a lookup for B alone.
     */
    public void getFpUsersFromFbFriends(onFbFriendsGetFpids listener) {
        if (!isUserLoggedIn() || TextUtils.isEmpty(mFpid)) {
            mLogUtil.logToTerminal(
                    mLogUtil.setTerminalBuilder()
                            .logLevel(CGLog.LogLevel.d)
                            .logs("facebook not login in: ")
                            .build());
            listener.onFail(CGError.FacebookNotLoggedIn);
        } else {
            if (hasFriendsPermission()) {
            jsonArray = new JSONArray();
            userListNotInDb = new HashMap<>();
            userListInDb = new ArrayList<>();
            StringBuilder fbIds = new StringBuilder();
            getGameFriends(new OnFacebookGetGameFriendsListener() {
                @Override
                public void onSuccess(JSONArray jsonFriends) {
                    int fbFriendsCount = jsonFriends.length();
                    mLogUtil.logToTerminal(
                            mLogUtil.setTerminalBuilder()
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("facebook get friends: " + jsonFriends)
                                    .build());
                    // With no friends the Graph array itself, which is empty, is returned, and the
                    // cached rows are left unchanged.
                    if (fbFriendsCount == 0) {
                        listener.onSuccess(jsonFriends);
                        return;
                    }
                    try {
                            for (int i = 0; i < fbFriendsCount; i++) {
                            JSONObject jsonFriend = jsonFriends.optJSONObject(i);
                            // The picture field is read as a string and parsed again as JSON, once
                            // for the outer object and once for its data object, to reach the URL.
                            String pic = jsonFriend.getString("picture");
                            JSONObject jsonPic = new JSONObject(pic);
                            String data = jsonPic.getString("data");
                            JSONObject jsonData = new JSONObject(data);
                            String picUrl = jsonData.getString("url");
                                String sid = jsonFriend.getString("id");
                                SocialUserBean bean = new SocialUserBean();
                                bean.setCurrentFpid(mFpid);
                                bean.setSid(sid);
                                bean.setPicUrl(picUrl);
                                bean.setSocialType("fp_business");
                           bean.setUserName(jsonFriend.getString("name"));

                            // Cache rows are scoped to the current fpid and the "fp_business"
                            // type, so the same friend is cached separately for each player
                            // account.
                            SocialUserBean userBean = CGDBInstance.getInstance().getSocialUserBySid(mFpid, sid, "fp_business");
                            if (userBean == null || TextUtils.isEmpty(userBean.getFpid())) {
                                userListNotInDb.put(sid, bean);
                                jsonArray.put(bean.toJsonObject());
                                fbIds.append(sid + ",");
                            } else {
                                bean.setFpid(userBean.getFpid());
                                jsonArray.put(bean.toJsonObject());
                                userListInDb.add(bean);

                            }
                        }
                        if (!TextUtils.isEmpty(fbIds)) {
                            // Removes the trailing comma added per id; for example "111,222,"
                            // becomes "111,222".
                            SocialToFpid(listener, fbIds.substring(0, fbIds.length() - 1));
                        } else {
                                // Every friend was cached, so the cache is rewritten from
                                // userListInDb and the full list is returned without a server
                                // call.
                                CGDBInstance.getInstance().deleteSocialUser(mFpid,"fp_business");
                                if (userListInDb.size()>0){
                                    CGDBInstance.getInstance().addSocialUsers(userListInDb);
                                }
                            mLogUtil.logToTerminal(
                                    mLogUtil.setTerminalBuilder()
                                            .logLevel(CGLog.LogLevel.d)
                                            .logs("facebook get friends callback: " + jsonArray)
                                            .build());
                            listener.onSuccess(jsonArray);
                        }

                    } catch (JSONException e) {
                        // A malformed friend entry aborts the loop, and the exception is only
                        // printed here; no listener callback is made.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(CGError err) {
                    mLogUtil.logToTerminal(
                            mLogUtil.setTerminalBuilder()
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("facebook get friends error: " + err.toJsonString())
                                    .build());
                    listener.onFail(err);
                }
            });
        } else {
            if (listener != null) {
                listener.onFail(CGError.FacebookNeedUserFriendsPermission);
            }
        }

        }
    }

    /**
     * Facebook Graph API : query game invitable friends
     *
     * @param listener callback friends data or error
     */
    @Deprecated
    public void getGameInvitableFriends(OnFacebookGetGameFriendsListener listener) {
        if (!isUserLoggedIn()) {
            listener.onError(CGError.FacebookNotLoggedIn);
            return;
        }
        final Bundle params = new Bundle();
        params.putString("limit", "1000");

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = response.getJSONObject();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                listener.onSuccess(jsonArray);

                            } catch (Exception e) {
                                listener.onError(CGError.FacebookGetFriendsDataFailed);
                            }
                        } else {
                            listener.onError(CGError.FacebookGetFriendsDataFailed);
                        }

                    }
                }
        ).executeAsync();
    }

    /**
     * Shared by both sendGameRequest overloads. It requires a valid token, registers a one-off
     * dialog callback on the shared manager and shows the dialog over the current activity. A
     * result without a request id counts as an error.
     */
    private void sendRequest(GameRequestContent gameRequestContent, OnFacebookSendGameRequestListener listener) {
        if (!isUserLoggedIn()) {
            listener.onError(CGError.FacebookNotLoggedIn);
            return;
        }
        GameRequestDialog gameRequestDialog = new GameRequestDialog(ContextUtils.getCurrentActivity());
        gameRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                if (result.getRequestId() != null) {
                    listener.onSuccess(result.getRequestId(),result.getRequestRecipients());
                } else {
                    listener.onError(CGError.FacebookException);
                }
            }

            @Override
            public void onCancel() {
                listener.onError(CGError.FacebookUserCanceledAction);
            }

            @Override
            public void onError(FacebookException e) {
                CGError cgError = CGError.FacebookException;
                cgError.setExtra(e.getLocalizedMessage());
                listener.onError(cgError);
            }
        });
        gameRequestDialog.show(gameRequestContent);
    }

    /**
     * Facebook Dialog / Share.Send
     *
     * @param message request message
     */
    public void sendGameRequest(String message, OnFacebookSendGameRequestListener listener) {
        GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                .setMessage(message)
                .build();
        sendRequest(gameRequestContent, listener);
    }

    /**
     * @param toUserFacebookId, facebook id of the recipient
     * @param message           request message
     */
    public void sendGameRequest(String toUserFacebookId, String message, OnFacebookSendGameRequestListener listener) {
        GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                .setRecipients(Arrays.asList(toUserFacebookId))
                .setMessage(message)
                .build();
        sendRequest(gameRequestContent, listener);
    }

    /**
     * The delegate receives the outcome of every payload lookup, both those started by getPayload
     * and those started on resume; with none set, results are not delivered.
     */
    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private Delegate delegate;

    @Override
    public void onResume() {
        super.onResume();
        getPayloadOnResume();
    }

    /**
     * Does nothing unless fb_share_link_params is configured. The link comes from the intent data
     * or, failing that, from the target_url of the al_applink_data extra. Links tagged
     * cg_type=firebase are left alone. A valid code is stored statically and its payload fetched,
     * after which the link is removed from the intent so the next resume does not process it
     * again.
     */
    public void getPayloadOnResume() {
        if (TextUtils.isEmpty(fb_share_link_params)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("parse_url")
                    .logs("fb_share_link_params is null")
                    .build());
            return;
        }

        // 获取activity
        Activity activity = ContextUtils.getCurrentActivity();
        if (activity != null && activity.getIntent() != null) {
            Uri uri = activity.getIntent().getData();
            if (uri == null) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("al_applink_data")
                        .logs("uri is null ，get al_applink_data extra ")
                        .build());
                try {
                    Bundle bundle = activity.getIntent().getExtras();
                    if (bundle != null) {
                        Bundle data = bundle.getBundle("al_applink_data");
                        if (data != null) {
                            String target_url = data.getString("target_url");
                            if (!TextUtils.isEmpty(target_url)) {
                                uri = Uri.parse(target_url);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d)
                            .methodName("al_applink_data")
                            .logs("al_applink_data extra Exception：" + e.toString())
                            .build());
                }

            }

            if (uri != null) {
                try {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d)
                            .methodName("parse_url")
                            .logs("get url:" + uri.toString())
                            .build());

                    if ("firebase".equals(uri.getQueryParameter("cg_type"))) {
                        return;
                    }
                    String link = uri.toString();
                    if (!TextUtils.isEmpty(link)) {
                        String[] segments = link.split("/");
                        String code = null;

                        // Two link forms are accepted. One is a query form with cg_type=fbshare
                        // and a code parameter. The other is a path form on SCHEME_HOST whose
                        // fourth "/" segment is the code.
                        if ("fbshare".equals(uri.getQueryParameter("cg_type"))) {
                            code = uri.getQueryParameter("code");
                        } else if (segments.length == 4 && SCHEME_HOST.equals(uri.getHost())) {
                            code = segments[segments.length - 1];
                        }
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.d)
                                .methodName("fbshare")
                                .logs("path is " + code)
                                .build());

                        if (isCode(code)) {
                            // Resetting payload to empty makes requestPayload fetch again, even if
                            // an earlier code had cached a payload or the NOPAYLOAD marker.
                            CGFacebookHelper.code = code;
                            CGFacebookHelper.payload = "";
                            // Clearing both link sources is what stops the same link from being
                            // handled again on the next onResume.
                            activity.getIntent().setData(null);
                            if (activity.getIntent().getExtras() != null) {
                                activity.getIntent().removeExtra("al_applink_data");
                            }
                            // Passed false, so a link found on resume stays quiet when the server
                            // has no payload; the delegate is then not told.
                            getPayloadRequest(false);
                        } else {
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                                    .logType(CGLog.LogType.rum)
                                    .logLevel(CGLog.LogLevel.d)
                                    .methodName("parse_url")
                                    .logs("code Mismatch: uri" + uri.toString())
                                    .build());

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.e)
                            .methodName("onResume getPayload")
                            .eTag("error")
                            .logs("get image short link error: " + e.getMessage())
                            .build());
                }
            }

        } else {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("parse_url")
                    .logs("activity or Intent is null")
                    .build());
        }


    }

    /**
     * Accepts only a non-empty string made entirely of lowercase ASCII letters. "abc" passes,
     * while "abc1", "ABC" and "" fail; the empty check matters because the pattern alone would
     * match an empty string.
     */
    public boolean isCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        String regex = "[a-z]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void getPayload() {
        requestPayload();
    }

    /**
     * There are three cases. With no code, or with the NOPAYLOAD marker, the delegate gets "".
     * With a cached payload, that payload is returned. Otherwise a server fetch starts with
     * isActivation true, so even an empty answer reaches the delegate.
     */
    private void requestPayload() {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .methodName("get_payload")
                .logs("Is Active get_payload:code= " + code)
                .build());
        if (TextUtils.isEmpty(code) || NOPAYLOAD.equals(payload)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("get_payload")
                    .logs("Is Active get_payload, payload:" + payload + " code:" + code)
                    .build());
            if (delegate != null) {
                delegate.onGetPayloadSuccess("");
            }
        } else { // 有code
            if (!TextUtils.isEmpty(payload)) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("get_payload")
                        .logs("Is Active payload existing, payload:" + payload + " code:" + code)
                        .build());
                if (delegate != null) {
                    delegate.onGetPayloadSuccess(payload);
                }
            } else { // 获取payload
                getPayloadRequest(true);
            }
        }
    }

    /**
     * 获取payload
     */
    private void getPayloadRequest(boolean isActivation) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .methodName("get_payload")
                .eventParams(params.toString())
                .logs("start get payload= " + payload)
                .build());
        CGFacebookRequestHelper.requestLink(fb_share_link_params, params, new CGFacebookRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject para = response.getJSONObject("param");
                    String payload = null;
                    if (para.has("payload")) {
                        payload = para.getString("payload");
                    }
                    if (delegate != null) {
                        if (!TextUtils.isEmpty(payload)) {
                            CGFacebookHelper.payload = payload;
                            delegate.onGetPayloadSuccess(payload);
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                                    .logType(CGLog.LogType.rum)
                                    .logLevel(CGLog.LogLevel.d)
                                    .methodName("get_payload")
                                    .eTag("onSuccess")
                                    .eventParams(params.toString())
                                    .logs("get image short link success:"+ "payload= " + payload)
                                    .build());
                        } else {
                            // Marks the code as having no payload. The delegate is told only for
                            // explicit requests, not for lookups started on resume.
                            CGFacebookHelper.payload = NOPAYLOAD;
                            if (isActivation && delegate != null)
                                delegate.onGetPayloadSuccess("");
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                                    .logType(CGLog.LogType.rum)
                                    .logLevel(CGLog.LogLevel.e)
                                    .methodName("get_payload")
                                    .eTag("onSuccess")
                                    .eventParams(params.toString())
                                    .logs("get image short link error: " + "payload is null")
                                    .build());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without a param object lands here, and the delegate gets
                    // FacebookGetPayloadFailed with the parse message.
                    CGError cgError = CGError.FacebookGetPayloadFailed;
                    cgError.setExtra(e.getLocalizedMessage());
                    if (delegate != null) {
                        delegate.onGetPayloadFailed(cgError);
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.e)
                            .methodName("get_payload")
                            .eTag("onSuccess")
                            .eventParams(params.toString())
                            .logs("get image short link error:" + cgError.toJsonString())
                            .build());
                }
            }

            @Override
            public void onError(CGError error) {
                // Reset to empty rather than NOPAYLOAD, so a later getPayload retries the server
                // for the same code.
                CGFacebookHelper.payload = "";
                if (delegate != null) {
                    delegate.onGetPayloadFailed(error);
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.e)
                        .methodName("get_payload")
                        .eTag("onError")
                        .eventParams(params.toString())
                        .logs("get image short link error:" + error.toJsonString())
                        .build());
            }
        });
    }

    /**
     * Receives payload lookups. Success may carry an empty string, meaning the code had no
     * payload.
     */
    public interface Delegate {
        void onGetPayloadSuccess(String payload);

        void onGetPayloadFailed(CGError error);
    }

    /**
     * Receives the result of getFpUsersFromFbFriends: a JSON array of friend beans, or an error.
     */
    public interface onFbFriendsGetFpids {
        void onSuccess(JSONArray data);

        void onFail(CGError error);
    }

    /**
     * Shows a ShareDialog over the current activity with a callback that reports the share token
     * on success. When the dialog cannot show this content type, a read-permission login is
     * started with mFacebookPermissionsFromConfig. The callback that retries the share after that
     * login is registered only when no access token exists.
     */
    private void share(ShareContent shareContent, final OnFacebookShareListener listener) {
        Activity activity = ContextUtils.getCurrentActivity();
        final ShareDialog shareDialog = new ShareDialog(activity);
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The redeem event is sent only when the share came from a short link that set
                // token.
                if (!TextUtils.isEmpty(token)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("token", token);
                    CGBi.getInstance().sdkSingleEventReport(CGBi.BiSingleEventName.redeem_fb_shareImage, params);
                }
                listener.onSuccess(result.getPostId());
                // The token is cleared after the listener is told the outcome; cancel and error
                // below clear it the same way.
                token = "";
            }

            @Override
            public void onCancel() {
                listener.onError(CGError.FacebookUserCanceledAction);
                token = "";
            }

            @Override
            public void onError(FacebookException error) {
                CGError cgError = CGError.FacebookException;
                cgError.setExtra(error.getLocalizedMessage());
                listener.onError(cgError);
                token = "";
            }


        };

        shareDialog.registerCallback(mCallbackManager, callback);

        if (ShareDialog.canShow(shareContent.getClass())) {
            shareDialog.show(shareContent);
        } else {
            if (getAccessToken() == null) {
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login the check is made again, because the login alone does not
                        // guarantee the dialog can now show.
                        if (ShareDialog.canShow(shareContent.getClass())) {
                            shareDialog.show(shareContent);
                        } else {
                            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                                    .logs("Facebook loginResult = " + loginResult.toString())
                                    .build());

                            CGError cgError = CGError.FacebookException;
                            cgError.setExtra(loginResult.toString());
                            listener.onError(cgError);
                        }
                    }

                    @Override
                    public void onCancel() {
                        CGError cgError =CGError.FacebookUserCanceledAction;
                        listener.onError(cgError);
                        mLogUtil.logToTerminal(mLogUtil.setBuilder().logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e)
                                .methodName("share")
                                .eTag("social-share")
                                .eventParams("facebook")
                                .errorCode(cgError.getErrCode())
                                .logs("facebook login cancel").build());
                    }

                    @Override
                    public void onError(FacebookException error) {
                        CGError cgError = CGError.FacebookException;
                        cgError.setExtra(error.getLocalizedMessage());
                        listener.onError(cgError);
                        mLogUtil.logToTerminal(
                                mLogUtil.setBuilder()
                                        .logType(CGLog.LogType.rum)
                                        .logLevel(CGLog.LogLevel.e)
                                        .methodName("share")
                                        .eTag("social-share")
                                        .eventParams("facebook")
                                        .errorCode(cgError.getErrCode())
                                        .logs(String.format("facebook login error:%s", cgError.toString()))
                                        .build());
                    }
                });
            }
            LoginManager.getInstance().logInWithReadPermissions(activity, mFacebookPermissionsFromConfig);
        }
    }


    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void shareLink(String shareLinkUrl, OnFacebookShareListener listener) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareLinkUrl))
                .build();
        share(shareLinkContent, listener);
    }

    // launch picker for facebook content sharing
    public void launchPicker(LaunchPickerCallback callback) {
        this.pickerCallback = callback;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(IMAGE_TYPES);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        Activity activity = ContextUtils.getCurrentActivity();
        if (null != activity) {
            activity.startActivityForResult(intent, 995);
        }
    }

    @ApiAnnotation(clazz = "CGFacebookHelper")
    public static void shareMultipleLink(int contentType, String imgNetUrlOrPath, String title, String content, String payload, OnFacebookShareListener listener) {
        if (contentType == 1) {
            getInstance().shareMultipleLinkNetUrl(imgNetUrlOrPath, title, content,payload, listener);
        } else {
            File file = new File(imgNetUrlOrPath);
            getInstance().shareMultipleLinkPath(file, title, content,payload, listener);
        }
    }

    /**
     * 分享图文超链
     */
    public void shareMultipleLinkUri(Uri uri, String title, String content, String payload, OnFacebookShareListener listener) {
        File file;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = uriToFileApiQ(ContextUtils.getCurrentActivity(), uri);
            } else {
                String path = getRealFilePath(ContextUtils.getCurrentActivity(), uri);
                file = new File(path);
            }
            shareMultipleLinkPath(file, title, content,payload, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                CGError err = CGError.FacebookSendRequestError;
                err.setExtra(e.getMessage());
                listener.onError(err);
            }
        }

    }

    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void shareMultipleLinkPath(File file, String title, String content,String payload, OnFacebookShareListener listener) {
        if (!file.exists()) {
            CGError err = CGError.CGErrorUploadImgNotExists;
            listener.onError(err);
            String logs = "The picture file does not exist or too big:" + err.toJsonString();
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("shareMultipleLinkPath")
                    .eTag("upload-image-callback")
                    .eventParams("")
                    .logs(logs)
                    .build());
            return;
        }
        // Example: a 1,048,577-byte file fails with CGErrorUploadImgTooBig, while a 1,048,576-byte
        // file is uploaded.
        if(file.length()>M_BYTE){
            CGError err = CGError.CGErrorUploadImgTooBig;
            listener.onError(err);
            String logs = "The picture file does not exist or too big:" + err.toJsonString();
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("shareMultipleLinkPath")
                    .eTag("upload-image-callback")
                    .eventParams("")
                    .logs(logs)
                    .build());
            return;
        }
        CGFacebookRequestHelper.uploadImage(file, uploadImageUrl, new CGFacebookRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String imgNetUrl = data.getString("data");
                    String logsSucc = "upload share link image success";
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d)
                            .methodName("shareMultipleLinkPath")
                            .eTag("upload-image-callback")
                            .eventParams("imgNetUrl:" + imgNetUrl)
                            .logs(logsSucc)
                            .build());
                    shareMultipleLinkNetUrl(imgNetUrl, title, content,payload, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both an unreadable upload response and a failed upload reach the listener as
                    // CGErrorUploadImgFail.
                    CGError err = CGError.CGErrorUploadImgFail;
                    listener.onError(err);
                    String logError = "upload share link image error" + e.getLocalizedMessage();
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.e)
                            .methodName("shareMultipleLinkPath")
                            .eTag("upload-image-callback")
                            .eventParams("")
                            .logs(logError)
                            .build());
                }
            }

            @Override
            public void onError(CGError error) {
                CGError err = CGError.CGErrorUploadImgFail;
                listener.onError(err);
                String logError = "upload share link image error:" + error.toJsonString();
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.e)
                        .methodName("shareMultipleLinkPath")
                        .eTag("upload-image-callback")
                        .eventParams("")
                        .logs(logError)
                        .build());
            }
        });
    }


    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void shareMultipleLinkNetUrl(String imgNetUrl, String title, String content,String payload, OnFacebookShareListener listener) {
       if(listener==null)return;
        if(TextUtils.isEmpty(imgNetUrl)){
            listener.onError(CGError.CGErrorUploadImgFail);
            return;
        }
        // The game user id is sent as sender_id. An empty id stops the flow before any request is
        // made.
        String uid = ContextUtils.getCurrentUser().getUid();
        if(TextUtils.isEmpty(uid)){
            listener.onError(CGError.UserNotLoggedIn);
            return;
        }
        final Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(imgNetUrl)) {
            params.put("img_url", imgNetUrl);
            // Null title, content and payload are sent as empty strings so that each parameter is
            // always present.
            params.put("title", title==null?"":title);
            params.put("content", content==null?"":content);
            params.put("payload", payload==null?"":payload);
            params.put("deep_link", baselink);
            params.put("host", domain);
            params.put("package_name",ContextUtils.getCurrentActivity().getPackageName());
            params.put("android_class",android_main_activity);
            params.put("ios_bundle_id", ios_bundle_id);
            params.put("app_store_id", app_store_id);
            params.put("app_id", CGBi.getAppTag());
            params.put("game_id", ContextUtils.getGameId());
            params.put("os", "android");
            params.put("data_version", CGBi.getDataVersion());
            params.put("type", "fbshare");
            params.put("facebook_app_id", facebook_app_id);
            // The iOS URL is the app id with "fb" in front; for example app id 123 gives fb123.
            params.put("ios_url", "fb"+facebook_app_id);
            params.put("sender_id", uid);
            CGFacebookRequestHelper.requestLink(fbShareLink, params, new CGFacebookRequestHelper.OnRequestListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String short_link = response.getString("shortlink");
                        String[] segments = short_link.split("/");
                        // Example: a short link ending in /s/xyz yields the token xyz, which share
                        // reports if the post succeeds.
                        CGFacebookHelper.this.token = segments[segments.length - 1];
                        HashMap<String, Object> biParams = new HashMap<>();
                        CGBi.getInstance().sdkSingleEventReport(CGBi.BiSingleEventName.share_fb_shareImage, biParams);
                        // The share event is reported before the dialog opens, so it counts
                        // attempts; the redeem event in share counts completed posts.
                        shareLink(short_link, listener);
                        String logs = "get image short link success";
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.e)
                                .methodName("shareMultipleLinkNetUrl")
                                .eTag("onSuccess")
                                .eventParams(params.toString())
                                .logs(logs)
                                .build());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CGError cgError = CGError.FacebookException;
                        cgError.setExtra(e.getLocalizedMessage());
                        listener.onError(cgError);
                        String logs = "get image short link error:" + cgError.toJsonString();
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.e)
                                .methodName("shareMultipleLinkNetUrl")
                                .eTag("onSuccess")
                                .eventParams(params.toString())
                                .logs(logs)
                                .build());
                    }
                }

                @Override
                public void onError(CGError error) {
                    listener.onError(error);
                    String logs = "get image short link error:" + error.toJsonString();
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "facebook")
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.e)
                            .methodName("shareMultipleLinkNetUrl")
                            .eTag("onError")
                            .eventParams(params.toString())
                            .logs(logs)
                            .build());

                }
            });


        }


    }

    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void shareImage(String path, OnFacebookShareListener listener) {
        try {
            if (path.startsWith("https://") || path.startsWith("http://")) {
                mListener = listener;
                new DownloadImgTask().execute(path);

            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                shareImage(bitmap, listener);
            }
        } catch (Exception e) {
            mLogUtil.logToTerminal(
                    mLogUtil.setTerminalBuilder()
                            .logLevel(CGLog.LogLevel.d)
                            .logs("Facebook error333 = " + e.getLocalizedMessage())
                            .build());
            CGError cgError = CGError.FacebookException;
            cgError.setExtra(e.getLocalizedMessage());
            // Only errors thrown while starting the work are caught here; failures in the download
            // task surface later through the share itself.
            listener.onError(cgError);
        }

    }

    /**
     * Downloads and decodes the image off the main thread; onPostExecute runs on the main thread
     * and starts the share. A failed download returns null, which is still handed to the share.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                mLogUtil.logToTerminal(
                        mLogUtil.setTerminalBuilder()
                                .logLevel(CGLog.LogLevel.d)
                                .logs("Facebook error333 = " + e.getLocalizedMessage())
                                .build());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            shareNetWorkImage(result, mListener);
        }
    }

    /**
     * Builds single-photo content in the same way as shareImage(Bitmap) and is used for downloaded
     * images.
     */
    private void shareNetWorkImage(Bitmap bitmap, OnFacebookShareListener listener) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        share(content, listener);
    }

    /**
     * Share photo to facebook
     *
     * @param bitmap Bitmap to share
     */
    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void shareImage(Bitmap bitmap, OnFacebookShareListener listener) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        share(content, listener);
    }

    /**
     * Shares a local video to Facebook; requires the Facebook app to be installed.
     */
    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void shareVideo(String videoPath, OnFacebookShareListener listener) {
        if (!isFacebookAppInstall()) {

            listener.onError(CGError.FacebookAppUnInstallError);
            return;
        }
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(Uri.parse(videoPath))
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
        share(content, listener);

    }

    @Deprecated
    public void shareOpenGraphStory(String appName, String operation, String storyName, String title, String description, String url, String imageUrl, final OnFacebookShareListener listener) {
        // create an object
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", appName + ":" + storyName)
                .putString("og:title", title)
                .putString("og:url", url)
                .putString("og:image", imageUrl)
                .putString("og:description", description)
                .build();

        // create an action
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(appName + ":" + operation)
                .putObject(storyName, object)
                .build();

        ShareOpenGraphContent contentOpenGraph = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(storyName)
                .setAction(action)
                .build();

        share(contentOpenGraph, listener);
    }


    /**
     * Returns false without a token; otherwise it checks the token's permission set, which can
     * differ from what was last requested.
     */
    public boolean hasPermission(String permission) {
        AccessToken accessToken = getAccessToken();
        if (accessToken == null) {
            return false;
        } else {
            return accessToken.getPermissions().contains(permission);
        }
    }

    /**
     * A null or empty set fails with FacebookAskNullPermissionNullError. If the token already
     * holds every permission, success is immediate. Otherwise a login asks for the whole set. When
     * user_link is among them, the profile link is fetched after login and forwarded to TGUserSet
     * before success is reported.
     */
    public void askPermission(final Collection<String> permissions, final OnFacebookAskPermissionListener listener) {
        if (permissions == null || permissions.isEmpty()) {
            listener.onError(CGError.FacebookAskNullPermissionNullError);
            return;
        }
        AccessToken accessToken = getAccessToken();
        boolean missingPermission = true;
        if (accessToken != null) {
            missingPermission = !accessToken
                    .getPermissions()
                    .containsAll(permissions);
        }
        if (accessToken != null && (!missingPermission)) {
            listener.onSuccess();
        } else {
            // not logged in, or some permissions are missing
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (permissions.contains(USERLINK_PERMISSION)) {
                        GraphRequest request = GraphRequest.newMeRequest(getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (response.getError() != null) {
                                    CGError cgError = CGError.FacebookException;
                                    cgError.setExtra(String.format("ask userlink fail,return error:%s", response.getError().getErrorMessage()));
                                    listener.onError(cgError);
                                    return;
                                }

                                try {
                                    String link = null;
                                    //user_link_url上报给TGServer
                                    if (object.has("link")) {
                                        link = object.getString("link");
                                    }
                                    if (!TextUtils.isEmpty(link)) {
                                        JSONObject json = new JSONObject();
                                        json.put("user_facebook_link_url", link);
                                        ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper",
                                                "TGUserSet", new Class[]{String.class, int.class},
                                                new Object[]{json.toString(), 0});
                                        mLogUtil.logToTerminal(
                                                mLogUtil.setBuilder()
                                                        .logType(CGLog.LogType.rum)
                                                        .logLevel(CGLog.LogLevel.d)
                                                        .methodName("askPermission")
                                                        .eTag("facebook-request-friends")
                                                        .eventParams("facebook")
                                                        .currentState("success")
                                                        .logs("link: "+link).build());
                                    }

                                    listener.onSuccess();
                                } catch (Exception e) {
                                    CGError cgError = CGError.FacebookException;
                                    cgError.setExtra(String.format("ask userlink parse json fail,return error:%s", e.getMessage()));
                                    listener.onError(cgError);
                                }


                            }
                        });
                        Bundle parameters = new Bundle();
                        // Only the link field is asked for, since that is all this follow-up
                        // reads.
                        parameters.putString("fields", "link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    } else {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    listener.onError(CGError.FacebookUserCanceledAction);
                }

                @Override
                public void onError(FacebookException error) {
                    CGError cgError = CGError.FacebookException;
                    cgError.setExtra(error.toString());
                    listener.onError(cgError);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(ContextUtils.getCurrentActivity(), permissions);
        }
    }

    /**
     * Checks only the public_profile permission named by PUBLISH_PERMISSION.
     */
    @Deprecated
    public boolean hasPublishPermission() {
        AccessToken accessToken = getAccessToken();
        if (accessToken == null) {
            return false;
        } else {
            return accessToken.getPermissions().contains(PUBLISH_PERMISSION);
        }
    }

    @Deprecated
    public boolean hasFriendsPermission() {
        AccessToken accessToken = getAccessToken();
        if (accessToken == null) {
            return false;
        } else {
            return accessToken.getPermissions().contains(FRIENDS_PERMISSION);
        }
    }

    /**
     * Succeeds at once when user_friends is already granted; otherwise it starts a read login that
     * asks only for user_friends.
     */
    @Deprecated
    public void askFriendsPermission(final OnFacebookAskPermissionListener listener) {
        AccessToken accessToken = getAccessToken();
        boolean missingFriendsPermission = true;
        if (accessToken != null) {
            missingFriendsPermission = !accessToken.getPermissions().contains(FRIENDS_PERMISSION);
        }
        if (accessToken == null || missingFriendsPermission) {
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    listener.onSuccess();
                }

                @Override
                public void onCancel() {
                    listener.onError(CGError.FacebookUserCanceledAction);
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(CGError.FacebookException);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(ContextUtils.getCurrentActivity(),
                    Arrays.asList(FRIENDS_PERMISSION));
        } else {
            listener.onSuccess();
        }
    }

    @Deprecated
    public void askPublishPermission(final OnFacebookAskPermissionListener listener) {
        AccessToken accessToken = getAccessToken();
        boolean missingPublishPermission = true;
        if (accessToken != null) {
            missingPublishPermission = !accessToken.getPermissions().contains(PUBLISH_PERMISSION);
        }
        if (accessToken == null || missingPublishPermission) {
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    listener.onSuccess();
                }

                @Override
                public void onCancel() {
                    listener.onError(CGError.FacebookUserCanceledAction);
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(CGError.FacebookException);
                }
            });
            // PUBLISH_PERMISSION (public_profile) is a read permission, so it is asked with a read login.
            LoginManager.getInstance().logInWithReadPermissions(ContextUtils.getCurrentActivity(),
                    Arrays.asList(PUBLISH_PERMISSION));
        } else {
            listener.onSuccess();
        }
    }

    /**
     * Uses the application context of the current activity, so it throws if no activity is
     * current.
     */
    public void logEvent(String eventName) {
        mLogUtil.logToTerminal(
                mLogUtil.setTerminalBuilder()
                        .logLevel(CGLog.LogLevel.d)
                        .logs("Facebook Helper Log Event = " + eventName)
                        .build());
        AppEventsLogger logger = AppEventsLogger.newLogger(ContextUtils.getCurrentActivity().getApplicationContext());
        logger.logEvent(eventName);
    }

    /**
     * Every value is put in the bundle as a string. A null or empty map logs the event with an
     * empty bundle.
     */
    public void logEvent(String eventName, HashMap<String, String> parameters) {
        Bundle bundle = new Bundle();
        if (parameters != null && parameters.size() > 0) {
            Set<String> keys = parameters.keySet();
            for (String key : keys) {
                bundle.putString(key, parameters.get(key));
            }
        }
        AppEventsLogger.newLogger(ContextUtils.getCurrentActivity()).logEvent(eventName, bundle);
    }

    /**
     * The currency argument is the amount, parsed as a BigDecimal such as "9.99", and isoStandard
     * is the ISO 4217 code such as "USD". A malformed amount or an unknown code throws from the
     * constructor or from Currency.getInstance and reaches the caller.
     */
    public void logPurchase(String currency, String isoStandard, HashMap<String, String> additionalParameters) {
        Bundle bundle = new Bundle();
        if (additionalParameters != null && additionalParameters.size() > 0) {
            Set<String> keys = additionalParameters.keySet();
            for (String key : keys) {
                bundle.putString(key, additionalParameters.get(key));
            }
            AppEventsLogger.newLogger(ContextUtils.getCurrentActivity()).logPurchase(new BigDecimal(currency), Currency.getInstance(isoStandard), bundle);
        } else {
            AppEventsLogger.newLogger(ContextUtils.getCurrentActivity()).logPurchase(new BigDecimal(currency), Currency.getInstance(isoStandard));
        }
    }

    /**
     * Any exception from the SDK is caught and null returned, so callers treat SDK failures as not
     * logged in.
     */
    private AccessToken getAccessToken() {
        AccessToken accessToken = null;
        try {
            accessToken = AccessToken.getCurrentAccessToken();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return accessToken;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 995) {
            try {
                if (pickerCallback != null) {
                    pickerCallback.success(intent.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (pickerCallback != null) {
                    CGError err = CGError.FacebookSendRequestError;
                    err.setExtra(e.getMessage());
                    pickerCallback.failed(err);
                }
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * A URI with no scheme or the file scheme returns its path directly. A content URI is resolved
     * through the media store DATA column. Any other scheme, a missing row or a missing column
     * gives null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @RequiresApi(29)
    public File uriToFileApiQ(Context context, Uri uri) throws IOException,NoSuchMethodError {
        if (uri == null) {
            return null;
        }
        File file = null;
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            // When the MIME type has no known extension, string concatenation turns the null into
            // the text "null" in the file name.
            String displayName = "uritofile." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
            try (InputStream is = contentResolver.openInputStream(uri); FileOutputStream fos = new FileOutputStream(cache)) {
                FileUtils.copy(is, fos);
            }
            file = cache;
        }
        return file;
    }

    /**
     * Looks up the Facebook app package; a NameNotFoundException is the only signal of absence,
     * and it leaves the result false.
     */
    private boolean isFacebookAppInstall() {
        boolean installed = false;
        try {
            ContextUtils.getCurrentActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    @Override
    public String getPlatformName() {
        return "fb";
    }

    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void gamingShareUploadPhoto(String caption, Uri imageUri, final OnFacebookGamingImageShareListener listener){
        final Activity activity = ContextUtils.getCurrentActivity();
        GamingImageUploader gamingImageUploader =new GamingImageUploader(activity);
        try {
            gamingImageUploader.uploadToMediaLibrary(caption,imageUri,true, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                            .logs("Facebook gamingShareUploadPhoto = " + response.toString())
                            .build());
                    try {
                        JSONObject jsonObject = response.getJSONObject();
                        String id = jsonObject.getString("id");

                        String url = String.format("https://fb.gg/me/media_asset/%s", id);
                        mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                                .logs("Facebook gamingShareUploadPhoto url= " + url)
                                .build());
                        activity.startActivity(newFacebookIntent(activity.getPackageManager(), url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(listener!=null) {
                        listener.onImageUpLoadCompleted();
                    }
                }
            });
        } catch (FileNotFoundException e) {
            if(listener!=null) {
                listener.onImageUpLoadCompleted();
            }
        }

    }

    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void gamingShareUploadVideo(String caption, Uri videoUri, final OnFacebookGamingVideoShareListener listener){
        final Activity activity = ContextUtils.getCurrentActivity();
        GamingVideoUploader gamingVideoUploader = new GamingVideoUploader(activity);
        try {
            gamingVideoUploader.uploadToMediaLibrary(caption, videoUri, new GraphRequest.OnProgressCallback() {
                @Override
                public void onProgress(long current, long max) {
                    // Example: 512 of 2048 bytes gives 25. When max is 0 the division gives NaN or
                    // infinity; Math.round turns NaN into 0 and infinity into Long.MAX_VALUE,
                    // whose int cast is -1.
                    int percent = (int) Math.round(100 * (current / (double) max));
                    mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                            .logs("Facebook uploadVideo = " + percent)
                            .build());
                    if(listener!=null) {
                        listener.onProgress(percent);
                    }
                }

                @Override
                public void onCompleted(GraphResponse response) {
                    mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                            .logs("Facebook uploadVideo onCompleted= " + response.toString())
                            .build());

                    try {
                        JSONObject jsonObject = response.getJSONObject();
                        // The media asset is opened only when the response reports success;
                        // completion is signalled either way.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            String video_id = jsonObject.getString("video_id");

                            String url = String.format("https://fb.gg/me/media_asset/%s", video_id);

                            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                                    .logs("Facebook uploadVideo url= " + url)
                                    .build());
                            activity.startActivity(newFacebookIntent(activity.getPackageManager(), url));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(listener!=null) {
                        listener.onVideoUpLoadCompleted();
                    }

                }

            });
        }catch (FileNotFoundException e){
            if(listener!=null) {
                listener.onVideoUpLoadCompleted();
            }
        }
    }

    /**
     * Builds a view intent for the URL. The URI is the same whether or not the Facebook app is
     * installed and enabled; the lookup only decides whether the URI is logged.
     */
    private  Intent newFacebookIntent( PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse(url);
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                        .logs("Facebook newFacebookIntent uri= " + uri.toString())
                        .build());
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    @ApiAnnotation(clazz = "CGFacebookHelper")
    public void openFriendFinderDeepLink(final FriendsFinderCallback callback){
          if(callback==null){
              mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                      .logs("Player Finder FriendsFinderCallback is null error")
                      .build());
              return;
          }

         FriendFinderDialog dialog = new FriendFinderDialog(ContextUtils.getCurrentActivity());

        dialog.registerCallback(mCallbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                        .logs("Player Finder Dialog :"+result)
                        .build());
              callback.onSuccess();
            }

            @Override
            public void onCancel() {
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                        .logs("Player Finder Dialog cancel")
                        .build());
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d)
                        .logs("Player Finder Dialog exception:"+e.getMessage())
                        .build());
                CGError cgError = CGError.FacebookSendRequestError;
                cgError.setExtra(e.getMessage());
                callback.onError(cgError);
            }
        });
          dialog.show();

    }

     /**
      * Posts the same share fields as shareMultipleLinkNetUrl, except that empty title, content
      * and payload are left out and android_class is not sent. The response is only logged and the
      * listener is never called; a null image URL sends nothing.
      */
     public void shareJson(String imgNetUrl,String title,String content,String  payload,OnFacebookShareListener listener){
         final Map<String, String> params = new HashMap<>();
         if (imgNetUrl!=null) {
             params.put("img_url", imgNetUrl);
             if(!TextUtils.isEmpty(title)){
                 params.put("title", title);
             }
             if(!TextUtils.isEmpty(content)){
                 params.put("content", content);
             }
             if(!TextUtils.isEmpty(payload)){
                 params.put("payload", payload);
             }
             params.put("deep_link", baselink);
             params.put("host", domain);
             params.put("package_name",ContextUtils.getCurrentActivity().getPackageName());
             params.put("ios_bundle_id", ios_bundle_id);
             params.put("app_store_id", app_store_id);
             params.put("app_id", CGBi.getAppTag());
             params.put("game_id", ContextUtils.getGameId());
             params.put("os", "android");
             params.put("data_version", CGBi.getDataVersion());
            params.put("type", "fbshare");
             params.put("facebook_app_id", facebook_app_id);
             params.put("ios_url", "fb"+facebook_app_id);
             params.put("sender_id", ContextUtils.getCurrentUser().getUid());

             NetworkUtils.add(new CGJsonCommonRequest(fbShareLink, params, new Response.Listener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject jsonObject) {
                     Log.e("zsz",jsonObject.toString());
                 }
             }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError volleyError) {
                     Log.e("zsz","volleyError:"+volleyError.getMessage());
                 }
             }
             ));

         }
     }

    /**
     * Outcome of openFriendFinderDeepLink; exactly one method is called per dialog.
     */
    public interface FriendsFinderCallback{
        void onSuccess();
        void onCancel();
        void onError(CGError err);
    }
    /**
     * Outcome of launchPicker: the picked URI, or an error when reading the result fails.
     */
    public interface LaunchPickerCallback {
        void failed(CGError err);

        void success(Uri uri);
    }


    /**
     * Marker for a code whose payload the server reported as empty, so requestPayload answers ""
     * without another request.
     */
    private static final String NOPAYLOAD = "@@NOPAYLOAD@@";
    /**
     * Static, so the cached payload and the code below are shared process-wide; they are set from
     * getPayloadOnResume and the payload request callbacks.
     */
    private static String payload = "";
    private static String code = "";
}

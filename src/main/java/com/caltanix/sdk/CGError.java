/*
 * Models the SDK's errors as a code, a message and an optional extra text, written out as JSON for
 * callers. A fixed set of named errors are shared static instances listed in NAMED, and fromCode
 * scans that list so a server code maps back to the same instance, falling back to a fresh error
 * whose message quotes the code. createExtraError builds a new instance that copies the message
 * for its code, so its extra text does not land on a shared named error.
 */
package com.caltanix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a code, a message and an optional extra text. The named errors are shared
 * instances; fromCode gives the named error for a server code, or a new one for an unknown code.
 */
public class CGError {
    public static final CGError FailedToConnectToAccountServer = new CGError(1001, "Failed to connect to the account server");
    public static final CGError FailedToParseAccountResponse = new CGError(1002, "Failed to parse the account server's response");
    public static final CGError UserNotLoggedIn = new CGError(1003, "User not logged in");
    public static final CGError InvalidSdkSettings = new CGError(1004, "The SDK settings could not be read");
    /**
     * Two constants are declared in one statement; each still needs its own entry in NAMED for
     * fromCode to return it.
     */
    public static final CGError UserCanceledLogin = new CGError(1005, "The user canceled the login"), SocialHelperNotFound = new CGError(1006, "No helper module for this social type");
    /**
     * Its code stands apart from the thousand-based groups; fromCode matches it only because it is
     * listed in NAMED.
     */
    public static final CGError IpStateLocked = new CGError(9, "IP state locked");

    public static final CGError FacebookSDKNotInited = new CGError(2001, "Facebook SDK not initialized");
    public static final CGError FacebookUserCanceledAction = new CGError(2002, "Facebook: the user canceled");
    public static final CGError FacebookException = new CGError(2003, "Facebook exception");
    public static final CGError FacebookGetUserDataFailed = new CGError(2004, "Facebook: failed to get user data");
    public static final CGError FacebookNotLoggedIn = new CGError(2005, "Facebook: not logged in");
    public static final CGError FacebookGetFriendsDataFailed = new CGError(2006, "Facebook: failed to get friends");
    public static final CGError FacebookNeedUserFriendsPermission = new CGError(2007, "Facebook: user_friends permission needed");
    public static final CGError FacebookSendRequestError = new CGError(2008, "Facebook: failed to send the request");
    public static final CGError FacebookAppUnInstallError = new CGError(2009, "Facebook app not installed");
    public static final CGError FacebookAskNullPermissionNullError = new CGError(2010, "Facebook: no permission asked");
    public static final CGError FacebookGetPayloadFailed = new CGError(2011, "Facebook: failed to get the payload");

    public static final CGError CGErrorUploadImgNotExists = new CGError(3001, "The image file does not exist");
    public static final CGError CGErrorUploadImgTooBig = new CGError(3002, "The image file is too big");
    public static final CGError CGErrorUploadImgFail = new CGError(3003, "Image upload failed");

    /**
     * The lookup table for fromCode: an error left out of it is still usable by reference, but a
     * server code equal to its code yields a new, separate instance. The first entry with a
     * matching code wins; the codes listed here are all distinct.
     */
    private static final CGError[] NAMED = {
            FailedToConnectToAccountServer, FailedToParseAccountResponse, UserNotLoggedIn, InvalidSdkSettings, UserCanceledLogin, SocialHelperNotFound,
            IpStateLocked, FacebookSDKNotInited, FacebookUserCanceledAction, FacebookException,
            FacebookGetUserDataFailed, FacebookNotLoggedIn, FacebookGetFriendsDataFailed,
            FacebookNeedUserFriendsPermission, FacebookSendRequestError, FacebookAppUnInstallError,
            FacebookAskNullPermissionNullError, FacebookGetPayloadFailed, CGErrorUploadImgNotExists,
            CGErrorUploadImgTooBig, CGErrorUploadImgFail};

    private final int errCode;
    private final String errMsg;
    /**
     * The only mutable field; setExtra on a named error changes what every holder of that shared
     * instance sees.
     */
    private String extra;

    private CGError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /** The named error with this code, else a new error carrying the server's code. */
    public static CGError fromCode(int code) {
        // Linear scan over the 21 named errors, so fromCode(1003) returns the UserNotLoggedIn
        // instance itself and an identity check against the constant holds.
        for (CGError error : NAMED) {
            if (error.errCode == code) {
                return error;
            }
        }
        // An unknown code, e.g. 4711, gives a new error with the message "Account server error
        // 4711"; each call makes a distinct instance.
        return new CGError(code, "Account server error " + code);
    }

    /** A new error with the code's message and the given extra text. */
    public static CGError createExtraError(int code, String extra) {
        // The message comes through fromCode, so createExtraError(1003, "x") reuses "User not
        // logged in" while createExtraError(42, "x") gets "Account server error 42".
        CGError error = new CGError(code, fromCode(code).errMsg);
        error.extra = extra;
        return error;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", errCode);
            json.put("message", errMsg);
            // With no extra the key is left out, e.g. {"code":1003,"message":"User not logged
            // in"}.
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException ignored) {
            // the keys are never null
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}

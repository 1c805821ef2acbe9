package com.caltanix.sdk.social.facebook.listeners;

import com.caltanix.sdk.CGError;

import org.json.JSONArray;

/** The Graph friend list of CGFacebookHelper.getGameFriends / getGameInvitableFriends. */
public interface OnFacebookGetGameFriendsListener {
    void onSuccess(JSONArray friends);

    void onError(CGError error);
}

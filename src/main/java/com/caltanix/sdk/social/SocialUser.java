package com.caltanix.sdk.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in social platform user: the profile the platform gave and the access token the
 * passport's login_with_sns takes.
 */
public class SocialUser {
    private final String socialId;
    private final String pictureUrl;
    private final String name;
    private final String gender;
    private final String email;
    private final String accessToken;

    public SocialUser(String socialId, String pictureUrl, String name, String gender, String email, String accessToken) {
        this.socialId = socialId;
        this.pictureUrl = pictureUrl;
        this.name = name;
        this.gender = gender;
        this.email = email;
        this.accessToken = accessToken;
    }

    /**
     * Keys: social_id, picture_url, name, gender, email, access_token (a null value leaves its key out).
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("social_id", socialId);
            json.putOpt("picture_url", pictureUrl);
            json.putOpt("name", name);
            json.putOpt("gender", gender);
            json.putOpt("email", email);
            json.putOpt("access_token", accessToken);
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers
        }
        return json;
    }
}

/*
 * Stand-in for the Facebook SDK (com.facebook): the signed-in user's profile (set with the token).
 */
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static volatile Profile current;
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    /** The Graph address of the user's picture in the given size. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
